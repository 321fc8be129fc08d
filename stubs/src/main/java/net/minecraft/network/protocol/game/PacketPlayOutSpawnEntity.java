// Stand-in for the Minecraft server internals: PacketPlayOutSpawnEntity, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutSpawnEntity implements net.minecraft.network.protocol.Packet {
}
