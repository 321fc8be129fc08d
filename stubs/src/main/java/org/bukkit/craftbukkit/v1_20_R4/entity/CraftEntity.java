// Stand-in for the CraftBukkit server (v1_20_R4): CraftEntity, the server's Entity, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.Entity;

public interface CraftEntity extends org.bukkit.entity.Entity {
    Entity getHandle();
}
