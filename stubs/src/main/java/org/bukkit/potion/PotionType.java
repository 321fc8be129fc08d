// Stand-in for the Bukkit/Paper server API: PotionType, the base potions a configuration can name.
package org.bukkit.potion;

public enum PotionType {
    WATER, MUNDANE, THICK, AWKWARD, NIGHT_VISION, INVISIBILITY, LEAPING, FIRE_RESISTANCE, SWIFTNESS,
    SLOWNESS, WATER_BREATHING, HEALING, HARMING, POISON, REGENERATION, STRENGTH, WEAKNESS, LUCK,
    TURTLE_MASTER, SLOW_FALLING
}
