// Stand-in for the Minecraft server internals: BiomeBase, a biome.
package net.minecraft.world.level.biome;

public class BiomeBase {
}
