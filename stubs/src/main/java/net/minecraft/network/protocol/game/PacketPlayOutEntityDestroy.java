// Stand-in for the Minecraft server internals: PacketPlayOutEntityDestroy, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityDestroy implements net.minecraft.network.protocol.Packet {
}
