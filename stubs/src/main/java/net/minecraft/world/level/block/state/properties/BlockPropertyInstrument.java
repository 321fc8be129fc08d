// Stand-in for the Minecraft server internals: BlockPropertyInstrument, a note block's instrument, in the order InstrumentMapper numbers them.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEffect;

public enum BlockPropertyInstrument {
    harp, basedrum, snare, hat, bass, flute, bell, guitar, chime, xylophone, iron_xylophone, cow_bell, didgeridoo, bit, banjo, pling,
    zombie, skeleton, creeper, dragon, wither_skeleton, piglin, custom_head;

    /** The instrument's sound. */
    public Holder<SoundEffect> a() { return new Holder<>(new SoundEffect("minecraft:block.note_block." + name())); }

    /** Whether the note changes the pitch: true for the played instruments, false for the heads. */
    public boolean b() { return ordinal() < zombie.ordinal(); }

    /** Whether the sound can come from the head's own setting: only the custom head. */
    public boolean d() { return this == custom_head; }

    /** Whether the instrument comes from the block on top: the heads. */
    public boolean e() { return !b(); }
}
