// Stand-in for the CraftBukkit server (v1_20_R4): CraftPotionEffectType, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.potion;

import net.minecraft.world.effect.MobEffectList;

import org.bukkit.potion.PotionEffectType;

public class CraftPotionEffectType {
    /** The server's effect kind for the Bukkit one. */
    public static MobEffectList bukkitToMinecraft(PotionEffectType type) {
        return new MobEffectList(type.getName());
    }
}
