// Stand-in for the CraftBukkit server (v1_21_R1): CraftPotionEffectType, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.potion;

import net.minecraft.world.effect.MobEffectList;

import org.bukkit.potion.PotionEffectType;

public class CraftPotionEffectType {
    /** The server's effect kind for the Bukkit one. */
    public static MobEffectList bukkitToMinecraft(PotionEffectType type) {
        return new MobEffectList(type.getName());
    }
}
