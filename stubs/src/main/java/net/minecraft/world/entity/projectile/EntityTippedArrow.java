// Stand-in for the Minecraft server internals: EntityTippedArrow, a tipped arrow, with the members the plugin calls.
package net.minecraft.world.entity.projectile;

public class EntityTippedArrow extends EntityArrow {
}
