// Stand-in for the Minecraft server internals: Enchantments, the enchantments, with the members the plugin calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
