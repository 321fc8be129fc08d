// Stand-in for the Minecraft server internals: PacketPlayOutEntityEquipment, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityEquipment implements net.minecraft.network.protocol.Packet {
}
