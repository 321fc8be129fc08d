// Stand-in for the CraftBukkit server (v1_21_R1): CraftEnchantment, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.enchantments;

import net.minecraft.core.Holder;

public class CraftEnchantment {
    /** The server's enchantment for the API one. */
    public static Holder<net.minecraft.world.item.enchantment.Enchantment> bukkitToMinecraftHolder(org.bukkit.enchantments.Enchantment bukkit) {
        return new Holder<>(new net.minecraft.world.item.enchantment.Enchantment());
    }
}
