// Stand-in for the Bukkit/Paper server API: ServicePriority, with the values the plugin uses.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest,
    Low,
    Normal,
    High,
    Highest
}
