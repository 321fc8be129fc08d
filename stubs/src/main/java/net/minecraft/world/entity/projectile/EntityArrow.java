// Stand-in for the Minecraft server internals: EntityArrow, an arrow, with the members the plugin calls.
package net.minecraft.world.entity.projectile;

public class EntityArrow extends net.minecraft.world.entity.Entity {
}
