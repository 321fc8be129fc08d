// Stand-in for the Bukkit/Paper server API: PotionEffectType, the effect types the plugin names.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SLOWNESS = register("SLOWNESS");
    public static final PotionEffectType HASTE = register("HASTE");
    public static final PotionEffectType MINING_FATIGUE = register("MINING_FATIGUE");
    public static final PotionEffectType STRENGTH = register("STRENGTH");
    public static final PotionEffectType INSTANT_HEALTH = register("INSTANT_HEALTH");
    public static final PotionEffectType INSTANT_DAMAGE = register("INSTANT_DAMAGE");
    public static final PotionEffectType JUMP_BOOST = register("JUMP_BOOST");
    public static final PotionEffectType NAUSEA = register("NAUSEA");
    public static final PotionEffectType RESISTANCE = register("RESISTANCE");
    public static final PotionEffectType INVISIBILITY = register("INVISIBILITY");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    private static PotionEffectType register(String name) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        return type;
    }

    /** The type of that name (case ignored), or null. */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }

    /** The type of that key in the minecraft namespace, or null. */
    public static PotionEffectType getByKey(org.bukkit.NamespacedKey key) { return key == null ? null : getByName(key.getKey()); }
    /** The numeric id: the place in the list of types, from 1. */
    public int getId() { return new java.util.ArrayList<>(BY_NAME.values()).indexOf(this) + 1; }
}
