// Stand-in for the Minecraft server internals: MovingObjectPosition, a ray trace hit, with the members the plugin calls.
package net.minecraft.world.phys;

public class MovingObjectPosition {
}
