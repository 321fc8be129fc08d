// Stand-in for the Minecraft server internals: Chunk, a fully generated level chunk.
package net.minecraft.world.level.chunk;

public class Chunk extends IChunkAccess {
}
