// Stand-in for the CraftBukkit server (v1_21_R1): CraftLivingEntity, the server's LivingEntity, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.world.entity.EntityLiving;

import org.bukkit.entity.LivingEntity;

public interface CraftLivingEntity extends CraftEntity, LivingEntity {
    @Override
    EntityLiving getHandle();
}
