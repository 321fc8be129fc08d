// Stand-in for the Bukkit/Paper server API: GameMode, the game modes of a player.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
