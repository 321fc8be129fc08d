// Stand-in for the Minecraft server internals: EntityTypes, the entity types, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityTypes<T extends Entity> {
}
