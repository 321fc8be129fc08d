// Stand-in for the CraftBukkit server (v1_21_R1): CraftMob, the server's Mob, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.world.entity.EntityInsentient;

import org.bukkit.entity.Mob;

public interface CraftMob extends CraftLivingEntity, Mob {
    @Override
    EntityInsentient getHandle();
}
