// Stand-in for the CraftBukkit server (v1_21_R1): CraftEntity, the server's Entity, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.world.entity.Entity;

public interface CraftEntity extends org.bukkit.entity.Entity {
    Entity getHandle();
}
