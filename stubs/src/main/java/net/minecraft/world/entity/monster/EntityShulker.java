// Stand-in for the Minecraft server internals: EntityShulker, a shulker, with the members the plugin calls.
package net.minecraft.world.entity.monster;

public class EntityShulker extends net.minecraft.world.entity.EntityInsentient {
}
