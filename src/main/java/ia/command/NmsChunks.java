/*
 * Converts a Bukkit chunk to the server chunk through CraftChunk.getHandle with ChunkStatus.n.
 */
package ia.command;

import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;

public class NmsChunks {
    public static Chunk toNmsChunk(org.bukkit.Chunk chunk) {
        return (Chunk) ((CraftChunk) chunk).getHandle(ChunkStatus.n);
    }
}
