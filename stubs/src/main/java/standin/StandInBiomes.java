// Stand-in server: the biome registry of the server internals, filled with the Bukkit biomes.
package standin;

import net.minecraft.core.Holder;
import net.minecraft.core.IRegistry;
import net.minecraft.core.IRegistryCustom;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeBase;

import org.bukkit.block.Biome;

public final class StandInBiomes {
    private static IRegistry<BiomeBase> registry;

    /** The biome registry, holding one entry per Bukkit biome. */
    public static synchronized IRegistry<BiomeBase> registry() {
        if (registry == null) {
            registry = IRegistryCustom.b.d(Registries.aF);
            for (Biome biome : Biome.values()) {
                registry.register(key(biome), new BiomeBase());
            }
        }
        return registry;
    }

    public static Holder<BiomeBase> holder(Biome biome) {
        return registry().b(key(biome)).orElseThrow();
    }

    private static ResourceKey<BiomeBase> key(Biome biome) {
        return ResourceKey.a(Registries.aF, MinecraftKey.a(biome.getKey().getNamespace(), biome.getKey().getKey()));
    }
}
