// Stand-in for the Minecraft server internals: Enchantment, an enchantment of the server.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
