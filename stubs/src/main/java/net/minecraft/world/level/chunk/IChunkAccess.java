// Stand-in for the Minecraft server internals: IChunkAccess, a chunk at any generation status.
package net.minecraft.world.level.chunk;

public abstract class IChunkAccess {
}
