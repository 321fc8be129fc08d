// Stand-in for the Minecraft server internals: Enchantments, the enchantments, with the members the plugin calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    /** Sharpness. */
    public static final net.minecraft.core.Holder<Enchantment> n = new net.minecraft.core.Holder<>(new Enchantment());
}
