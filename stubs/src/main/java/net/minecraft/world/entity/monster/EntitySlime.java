// Stand-in for the Minecraft server internals: EntitySlime, a slime, with the members the plugin calls.
package net.minecraft.world.entity.monster;

public class EntitySlime extends net.minecraft.world.entity.EntityInsentient {
}
