// Stand-in for the Minecraft server internals: PacketPlayOutMount, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutMount implements net.minecraft.network.protocol.Packet {
}
