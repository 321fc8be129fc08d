// Stand-in for the Minecraft server internals: ChunkGenerator, a world's chunk generator.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
