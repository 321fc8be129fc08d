// Stand-in for the Minecraft server internals: RayTrace, a ray trace query, with the members the plugin calls.
package net.minecraft.world.level;

public class RayTrace {
}
