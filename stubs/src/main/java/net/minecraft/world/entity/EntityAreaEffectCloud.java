// Stand-in for the Minecraft server internals: EntityAreaEffectCloud, an area effect cloud, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityAreaEffectCloud extends Entity {
}
