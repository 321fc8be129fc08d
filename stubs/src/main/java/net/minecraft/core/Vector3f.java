// Stand-in for the Minecraft server internals: Vector3f, a rotation of three floats, with the members the plugin calls.
package net.minecraft.core;

public class Vector3f {
}
