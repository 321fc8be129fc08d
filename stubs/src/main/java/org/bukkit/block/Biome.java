// Stand-in for the Bukkit/Paper server API: Biome, with the constants and members the plugin calls.
package org.bukkit.block;

public enum Biome {
    PLAINS, BIRCH_FOREST, DESERT, NETHER_WASTES, OLD_GROWTH_BIRCH_FOREST, OLD_GROWTH_PINE_TAIGA,
    OLD_GROWTH_SPRUCE_TAIGA, SNOWY_PLAINS, SPARSE_JUNGLE, STONY_SHORE, TAIGA, WINDSWEPT_FOREST,
    WINDSWEPT_GRAVELLY_HILLS, WINDSWEPT_HILLS, WINDSWEPT_SAVANNA, WOODED_BADLANDS;

    public org.bukkit.NamespacedKey getKey() { return org.bukkit.NamespacedKey.minecraft(name().toLowerCase()); }
}
