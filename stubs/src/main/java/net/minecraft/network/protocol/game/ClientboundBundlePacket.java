// Stand-in for the Minecraft server internals: ClientboundBundlePacket, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class ClientboundBundlePacket implements net.minecraft.network.protocol.Packet {
    private final Iterable<net.minecraft.network.protocol.Packet<?>> packets;
    public ClientboundBundlePacket(Iterable<net.minecraft.network.protocol.Packet<?>> packets) { this.packets = packets; }
    /** The packets in the bundle. */
    public Iterable<net.minecraft.network.protocol.Packet<?>> b() { return packets; }
}
