// Stand-in for the Minecraft server internals: MobEffect, a potion effect on an entity, with the members the plugin calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffect {
    private final Holder<MobEffectList> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffect(Holder<MobEffectList> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }
}
