// Stand-in for the Minecraft server internals: ControllerLook, a mob's look control, with the members the plugin calls.
package net.minecraft.world.entity.ai.control;

public class ControllerLook {
}
