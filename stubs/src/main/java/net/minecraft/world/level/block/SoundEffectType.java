// Stand-in for the Minecraft server internals: SoundEffectType, the sounds of a block type.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEffect;

public class SoundEffectType {
    private final String group;

    /** The sounds of the group, e.g. stone gives minecraft:block.stone.break. */
    public SoundEffectType(String group) {
        this.group = group;
    }

    private SoundEffect sound(String kind) { return new SoundEffect("minecraft:block." + group + "." + kind); }

    /** The break sound. */
    public SoundEffect c() { return sound("break"); }
    /** The hit sound. */
    public SoundEffect d() { return sound("hit"); }
    /** The step sound. */
    public SoundEffect e() { return sound("step"); }
    /** The place sound. */
    public SoundEffect f() { return sound("place"); }
    /** The fall sound. */
    public SoundEffect g() { return sound("fall"); }
}
