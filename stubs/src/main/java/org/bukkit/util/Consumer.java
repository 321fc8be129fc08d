// Stand-in for the Bukkit/Paper server API: Consumer, the older Bukkit callback type, with the members the plugin calls.
package org.bukkit.util;

public interface Consumer<T> extends java.util.function.Consumer<T> {
}
