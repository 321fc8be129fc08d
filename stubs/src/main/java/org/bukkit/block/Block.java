// Stand-in for the Bukkit/Paper server API: Block, with the members the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    Material getType();

    BlockData getBlockData();

    Block getRelative(BlockFace face);

    BlockState getState();

    Biome getBiome();

    boolean isLiquid();
}
