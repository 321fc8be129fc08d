// Stand-in for the Bukkit/Paper server API: Sound, the vanilla sounds the plugin names.
package org.bukkit;

public enum Sound {
    ITEM_TOTEM_USE, ITEM_BUCKET_EMPTY, ITEM_BUCKET_EMPTY_LAVA, ITEM_BUCKET_FILL, ITEM_BUCKET_FILL_LAVA,
    ITEM_FLINTANDSTEEL_USE;

    /** The sound's key, e.g. minecraft:item.bucket.fill for ITEM_BUCKET_FILL. */
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(java.util.Locale.ROOT).replace('_', '.'));
    }
}
