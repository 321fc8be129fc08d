// Stand-in for the CraftBukkit server (v1_21_R1): CraftWorld, the server's World, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.bukkit.TreeType;

public interface CraftWorld extends org.bukkit.World {
    /** The server world over this world's blocks. */
    default WorldServer getHandle() {
        return new WorldServer(this);
    }

    /** Grows a vanilla tree; the stand-in has no tree generator, so none grows. */
    default boolean generateTree(WorldServer world, ChunkGenerator generator, BlockPosition pos, RandomSource random, TreeType type) {
        return false;
    }
}
