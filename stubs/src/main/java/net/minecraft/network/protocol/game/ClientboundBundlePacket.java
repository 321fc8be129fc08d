// Stand-in for the Minecraft server internals: ClientboundBundlePacket, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class ClientboundBundlePacket implements net.minecraft.network.protocol.Packet {
}
