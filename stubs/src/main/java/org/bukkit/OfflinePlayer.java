// Stand-in for the Bukkit/Paper server API: OfflinePlayer, a player known to the server whether online or not (a type ConfigurationSection reads).
package org.bukkit;

public interface OfflinePlayer {
}
