// Stand-in for the Minecraft server internals: SoundCategory, the sound volume sliders.
package net.minecraft.sounds;

public enum SoundCategory {
    /** master */
    a,
    /** music */
    b,
    /** record */
    c,
    /** weather */
    d,
    /** block */
    e
}
