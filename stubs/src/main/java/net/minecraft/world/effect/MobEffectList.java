// Stand-in for the Minecraft server internals: MobEffectList, a kind of potion effect, with the members the plugin calls.
package net.minecraft.world.effect;

public class MobEffectList {
    /** The key, e.g. minecraft:speed. */
    public final String key;

    public MobEffectList(String key) { this.key = key; }
}
