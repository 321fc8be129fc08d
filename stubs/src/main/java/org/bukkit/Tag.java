// Stand-in for the Bukkit/Paper server API: Tag, a named set of materials, with the tags the plugin reads.
package org.bukkit;

import standin.StandInTag;

public interface Tag<T> {
    /** minecraft:replaceable, the blocks a placed block takes the place of. */
    Tag<Material> REPLACEABLE = StandInTag.ofMaterials("replaceable", "AIR", "WATER", "LAVA", "SHORT_GRASS", "FERN",
            "DEAD_BUSH", "SEAGRASS", "TALL_SEAGRASS", "FIRE", "SOUL_FIRE", "SNOW", "VINE", "GLOW_LICHEN", "LIGHT",
            "TALL_GRASS", "LARGE_FERN", "STRUCTURE_VOID", "VOID_AIR", "CAVE_AIR", "BUBBLE_COLUMN", "WARPED_ROOTS",
            "NETHER_SPROUTS", "CRIMSON_ROOTS", "HANGING_ROOTS");

    boolean isTagged(T item);
    /** minecraft:wool, the sixteen wools. */
    Tag<Material> WOOL = StandInTag.ofMaterials("wool", "WHITE_WOOL", "ORANGE_WOOL", "MAGENTA_WOOL", "LIGHT_BLUE_WOOL",
            "YELLOW_WOOL", "LIME_WOOL", "PINK_WOOL", "GRAY_WOOL", "LIGHT_GRAY_WOOL", "CYAN_WOOL", "PURPLE_WOOL",
            "BLUE_WOOL", "BROWN_WOOL", "GREEN_WOOL", "RED_WOOL", "BLACK_WOOL");
}
