// Stand-in for the Minecraft server internals: AxisAlignedBB, an axis-aligned box, with the members the plugin calls.
package net.minecraft.world.phys;

public class AxisAlignedBB {
}
