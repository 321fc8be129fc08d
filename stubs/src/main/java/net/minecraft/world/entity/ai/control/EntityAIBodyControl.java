// Stand-in for the Minecraft server internals: EntityAIBodyControl, a mob's body rotation control, with the members the plugin calls.
package net.minecraft.world.entity.ai.control;

public class EntityAIBodyControl {
}
