// Stand-in for the CraftBukkit server (v1_21_R1): CraftWorld, the server's World, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.bukkit.Material;
import org.bukkit.TreeType;

public interface CraftWorld extends org.bukkit.World {
    /** The server world over this world's blocks. */
    default WorldServer getHandle() {
        return new WorldServer(this);
    }

    /**
     * Grows a plain tree of the type (the stand-in knows TREE, an oak) at the position when the ground below is grass or
     * dirt and the trunk's space is free: 5 logs and leaves around the top. While the world captures tree generation,
     * the blocks are recorded as states instead of set, as the server does.
     */
    default boolean generateTree(WorldServer world, ChunkGenerator generator, BlockPosition pos, RandomSource random, TreeType type) {
        org.bukkit.block.Block base = getBlockAt(pos.u(), pos.v(), pos.w());
        Material ground = base.getRelative(0, -1, 0).getType();
        if (ground != Material.GRASS_BLOCK && ground != Material.DIRT) {
            return false;
        }
        for (int dy = 0; dy < 5; dy++) {
            if (!base.getRelative(0, dy, 0).getType().isAir()) {
                return false;
            }
        }
        java.util.Map<org.bukkit.block.Block, Material> tree = new java.util.LinkedHashMap<>();
        for (int dy = 3; dy < 7; dy++) {
            int r = dy < 5 ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if ((Math.abs(dx) < r || Math.abs(dz) < r) && base.getRelative(dx, dy, dz).getType().isAir()) {
                        tree.put(base.getRelative(dx, dy, dz), Material.OAK_LEAVES);
                    }
                }
            }
        }
        for (int dy = 0; dy < 5; dy++) {
            tree.put(base.getRelative(0, dy, 0), Material.OAK_LOG);
        }
        tree.forEach((block, material) -> {
            if (world.captureTreeGeneration) {
                world.capturedBlockStates.put(new BlockPosition(block.getX(), block.getY(), block.getZ()), standin.StandInProxy.create(
                        new standin.StandInBlock.Snapshot(block, material, material.createBlockData()), org.bukkit.block.BlockState.class));
            } else {
                block.setBlockData(material.createBlockData());
            }
        });
        return true;
    }
}
