// Stand-in for the Minecraft server internals: SoundEffect, a sound by its key.
package net.minecraft.sounds;

public class SoundEffect {
    /** The key, e.g. minecraft:block.stone.break. */
    public final String key;

    public SoundEffect(String key) {
        this.key = key;
    }
    /** The sound of the key. */
    public static SoundEffect a(net.minecraft.resources.MinecraftKey key) { return new SoundEffect(key.toString()); }
    /** The key. */
    public net.minecraft.resources.MinecraftKey a() { return net.minecraft.resources.MinecraftKey.a(key); }
}
