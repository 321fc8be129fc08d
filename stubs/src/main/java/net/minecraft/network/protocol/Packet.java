// Stand-in for the Minecraft server internals: Packet, a packet the server sends.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
