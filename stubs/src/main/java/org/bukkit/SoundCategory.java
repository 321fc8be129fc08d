// Stand-in for the Bukkit/Paper server API: SoundCategory, with the constants and members the plugin calls.
package org.bukkit;

public enum SoundCategory {
    MASTER, RECORDS, BLOCKS, PLAYERS;
}
