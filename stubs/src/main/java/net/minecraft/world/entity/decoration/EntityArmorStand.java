// Stand-in for the Minecraft server internals: EntityArmorStand, an armor stand, with the members the plugin calls.
package net.minecraft.world.entity.decoration;

public class EntityArmorStand extends net.minecraft.world.entity.EntityLiving {
}
