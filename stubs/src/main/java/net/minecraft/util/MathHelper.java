// Stand-in for the Minecraft server internals: MathHelper, math helpers, with the members the plugin calls.
package net.minecraft.util;

public class MathHelper {
}
