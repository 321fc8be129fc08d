// Stand-in for the Minecraft server internals: PacketPlayOutGameStateChange, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutGameStateChange implements net.minecraft.network.protocol.Packet {
}
