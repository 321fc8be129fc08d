// Stand-in for the Minecraft server internals: Registries, the keys of the server's registries, with the members the plugin calls.
package net.minecraft.core.registries;

import net.minecraft.core.IRegistry;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeBase;

public class Registries {
    /** The biome registry, as 1.21 names it. */
    public static final ResourceKey<IRegistry<BiomeBase>> aF = ResourceKey.registry(MinecraftKey.a("minecraft", "worldgen/biome"));
    /** The biome registry, as 1.20.6 names it. */
    public static final ResourceKey<IRegistry<BiomeBase>> az = aF;
}
