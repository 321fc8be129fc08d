// Stand-in for the Minecraft server internals: MobEffectList, a kind of potion effect, with the members the plugin calls.
package net.minecraft.world.effect;

public class MobEffectList {
    /** The name, e.g. SPEED. */
    public final String name;

    public MobEffectList(String name) { this.name = name; }
}
