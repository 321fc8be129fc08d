// Stand-in for the Bukkit/Paper server API: Bukkit, the static entry to the running server, with the members the plugin calls.
package org.bukkit;

import org.bukkit.block.data.BlockData;

import standin.StandInBlockData;

public final class Bukkit {
    /** The stand-in server reports this game version, so the 1.21.1 implementations run. */
    public static final String MINECRAFT_VERSION = "1.21.1";

    private Bukkit() {
    }

    public static String getMinecraftVersion() {
        return MINECRAFT_VERSION;
    }

    public static BlockData createBlockData(Material material) {
        return new StandInBlockData(material);
    }
}
