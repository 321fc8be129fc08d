// Stand-in for the CraftBukkit server (v1_21_R1): CraftPlayer, the server's Player, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.entity;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.entity.Player;

public interface CraftPlayer extends CraftLivingEntity, Player {
    @Override
    EntityPlayer getHandle();
}
