// Stand-in for the Minecraft 1.20.6 server's CraftChunk: a Bukkit chunk over the server's chunk.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.IChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.World;

public class CraftChunk implements org.bukkit.Chunk {
    private final World world;
    private final int x;
    private final int z;
    private final Chunk handle = new Chunk();

    public CraftChunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public IChunkAccess getHandle(ChunkStatus status) { return handle; }

    @Override public int getX() { return x; }
    @Override public int getZ() { return z; }
    @Override public World getWorld() { return world; }
    @Override public org.bukkit.entity.Entity[] getEntities() { return world.getEntities().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z).toArray(org.bukkit.entity.Entity[]::new); }
    /** The world of the chunk. */
    public CraftWorld getCraftWorld() { return (CraftWorld) getWorld(); }
}
