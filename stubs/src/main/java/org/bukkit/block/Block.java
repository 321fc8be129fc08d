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

    boolean breakNaturally(org.bukkit.inventory.ItemStack tool);
    BlockFace getFace(Block block);
    byte getLightFromSky();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    Block getRelative(int modX, int modY, int modZ);
    org.bukkit.util.BoundingBox getBoundingBox();
    void setBlockData(org.bukkit.block.data.BlockData data, boolean applyPhysics);
    void setBiome(Biome biome);

    default void setBlockData(org.bukkit.block.data.BlockData data) { setBlockData(data, true); }
    org.bukkit.Chunk getChunk();
}
