// Stand-in for the Minecraft server internals: RandomSource, a random number source, with the members the plugin calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource a() { return new RandomSource(); }
    /** A random long. */
    public long g() { return nextLong(); }
}
