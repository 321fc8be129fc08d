// Stand-in for the Bukkit/Paper server API: Particle, with the constants and members the plugin calls.
package org.bukkit;

public enum Particle {
    ANGRY_VILLAGER, BLOCK, BUBBLE, CLOUD, DRIPPING_LAVA, DRIPPING_WATER, DUST, EFFECT,
    ELDER_GUARDIAN, ENCHANT, ENCHANTED_HIT, ENTITY_EFFECT, EXPLOSION, EXPLOSION_EMITTER, FIREWORK,
    FISHING, GUST_EMITTER_LARGE, HAPPY_VILLAGER, INSTANT_EFFECT, ITEM, ITEM_SLIME, ITEM_SNOWBALL,
    LARGE_SMOKE, MYCELIUM, NOTE, POOF, RAIN, SMOKE, SPLASH, TOTEM_OF_UNDYING, UNDERWATER, WITCH;

    /** The type of the data the particle needs, Void for none (the colour of dust stands for its options here). */
    public Class<?> getDataType() { return switch (this) { case BLOCK -> org.bukkit.block.data.BlockData.class; case ITEM -> org.bukkit.inventory.ItemStack.class; case DUST, ENTITY_EFFECT -> Color.class; default -> Void.class; }; }
    /** The key, minecraft:<lower-case name>. */
    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(java.util.Locale.ROOT)); }
    public static class DustOptions { private final Color color; private final float size; public DustOptions(Color color, float size) { this.color = color; this.size = size; } public Color getColor() { return color; } public float getSize() { return size; } }
}
