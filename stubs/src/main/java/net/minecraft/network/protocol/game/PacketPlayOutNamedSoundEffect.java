// Stand-in for the Minecraft server internals: PacketPlayOutNamedSoundEffect, a sound packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEffect;

public class PacketPlayOutNamedSoundEffect implements net.minecraft.network.protocol.Packet {
    private Holder<SoundEffect> sound;

    public PacketPlayOutNamedSoundEffect(Holder<SoundEffect> sound) { this.sound = sound; }

    /** The sound. */
    public Holder<SoundEffect> b() { return sound; }
}
