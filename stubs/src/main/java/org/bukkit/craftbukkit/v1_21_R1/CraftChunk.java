// Stand-in for the CraftBukkit server (v1_21_R1): CraftChunk, the server's Chunk, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1;

import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.IChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public interface CraftChunk extends org.bukkit.Chunk {
    /** The server chunk over this chunk's blocks. */
    default IChunkAccess getHandle(ChunkStatus status) {
        return new Chunk(this);
    }
    /** The world of the chunk. */
    default CraftWorld getCraftWorld() { return (CraftWorld) getWorld(); }
}
