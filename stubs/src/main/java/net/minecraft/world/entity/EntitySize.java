// Stand-in for the Minecraft server internals: EntitySize, an entity's dimensions, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntitySize {
}
