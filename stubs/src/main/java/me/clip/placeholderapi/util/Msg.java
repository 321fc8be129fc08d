// Stand-in for PlaceholderAPI: Msg, its console message helper.
package me.clip.placeholderapi.util;

import org.bukkit.Bukkit;

public class Msg {
    public static void info(String message, Object... args) {
        Bukkit.getLogger().info(String.format(message, args));
    }
}
