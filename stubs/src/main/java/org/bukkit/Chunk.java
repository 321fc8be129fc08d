// Stand-in for the Bukkit/Paper server API: Chunk, with the members the plugin calls.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();
    org.bukkit.entity.Entity[] getEntities();

    /** The block at chunk coordinates x and z 0..15 and world height y. */
    default org.bukkit.block.Block getBlock(int x, int y, int z) {
        return getWorld().getBlockAt((getX() << 4) + x, y, (getZ() << 4) + z);
    }
}
