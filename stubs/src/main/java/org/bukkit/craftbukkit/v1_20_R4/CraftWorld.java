// Stand-in for the CraftBukkit server (v1_20_R4): CraftWorld, the server's World, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.bukkit.TreeType;

public interface CraftWorld extends org.bukkit.World {
    WorldServer getHandle();

    boolean generateTree(WorldServer world, ChunkGenerator generator, BlockPosition pos, RandomSource random, TreeType type);
}
