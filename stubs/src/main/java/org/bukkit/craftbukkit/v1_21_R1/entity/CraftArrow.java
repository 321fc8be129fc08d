// Stand-in for the CraftBukkit server (v1_21_R1): CraftArrow, the server's Arrow, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.world.entity.projectile.EntityTippedArrow;

import org.bukkit.entity.Arrow;

public interface CraftArrow extends CraftEntity, Arrow {
    @Override
    EntityTippedArrow getHandle();
}
