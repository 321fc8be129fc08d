// Stand-in for the Minecraft server internals: PacketPlayOutEntityEffect, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.effect.MobEffect;

public class PacketPlayOutEntityEffect implements net.minecraft.network.protocol.Packet {
    private final int entityId;
    private final MobEffect effect;
    private final boolean blend;

    public PacketPlayOutEntityEffect(int entityId, MobEffect effect, boolean blend) {
        this.entityId = entityId;
        this.effect = effect;
        this.blend = blend;
    }
}
