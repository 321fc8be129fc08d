// Stand-in for the CraftBukkit server (v1_20_R4): CraftSlime, the server's Slime, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.entity.Slime;

public interface CraftSlime extends CraftMob, Slime {
    @Override
    EntitySlime getHandle();
}
