// Stand-in for the Minecraft server internals: PotionContents, the potion of an item, with the members the plugin calls.
package net.minecraft.world.item.alchemy;

public class PotionContents {
    /** No potion. */
    public static final PotionContents a = new PotionContents(java.util.Optional.empty(), java.util.Optional.empty(), java.util.List.of());
    private final java.util.Optional<?> potion;
    private final java.util.Optional<Integer> customColor;
    private final java.util.List<?> customEffects;
    public PotionContents(java.util.Optional<?> potion, java.util.Optional<Integer> customColor, java.util.List<?> customEffects) { this.potion = potion; this.customColor = customColor; this.customEffects = customEffects; }
    /** The potion. */
    public java.util.Optional<?> e() { return potion; }
    /** The custom colour. */
    public java.util.Optional<Integer> f() { return customColor; }
    /** The custom effects. */
    public java.util.List<?> d() { return customEffects; }
}
