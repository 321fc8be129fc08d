// Stand-in for the Bukkit/Paper server API: NumberConversions, with the members the plugin calls.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() {
    }

    public static double square(double num) { return num * num; }
}
