// Stand-in for the Minecraft server internals: HeightMap, the chunk height maps, with the members the plugin calls.
package net.minecraft.world.level.levelgen;

public class HeightMap {
    public enum Type {
        a,
        /** The highest block that is not air. */
        b,
        c, d, e, f
    }
}
