// Stand-in for the Bukkit/Paper server API: Enchantment, the enchantments the plugin names.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment FLAME = register("flame");
    public static final Enchantment FORTUNE = register("fortune");
    public static final Enchantment SHARPNESS = register("sharpness");
    public static final Enchantment SILK_TOUCH = register("silk_touch");
    public static final Enchantment UNBREAKING = register("unbreaking");

    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) {
        this.key = key;
    }

    private static Enchantment register(String key) {
        Enchantment e = new Enchantment(NamespacedKey.minecraft(key));
        BY_KEY.put(e.key, e);
        return e;
    }

    public static Enchantment getByKey(NamespacedKey key) { return key == null ? null : BY_KEY.get(key); }

    /** The enchantment whose key, upper-cased, is this name; null when none. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_KEY.get(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
    }

    public NamespacedKey getKey() { return key; }

    public String getName() { return key.getKey().toUpperCase(Locale.ROOT); }

    @Override public String toString() { return key.toString(); }
}
