// Stand-in for the Minecraft server internals: Particles, the particle types, with the fields the plugin reads.
package net.minecraft.core.particles;

public class Particles {
    /** note */
    public static final Particles aa = new Particles();
}
