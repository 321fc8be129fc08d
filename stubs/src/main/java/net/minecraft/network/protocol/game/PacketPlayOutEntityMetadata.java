// Stand-in for the Minecraft server internals: PacketPlayOutEntityMetadata, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityMetadata implements net.minecraft.network.protocol.Packet {
}
