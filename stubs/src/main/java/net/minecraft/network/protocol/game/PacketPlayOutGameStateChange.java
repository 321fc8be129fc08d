// Stand-in for the Minecraft server internals: PacketPlayOutGameStateChange, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutGameStateChange implements net.minecraft.network.protocol.Packet {
    /** A kind of game state change. */
    public static class a { private final int id; public a(int id) { this.id = id; } }
    /** The change of the fly speed the plugin sends. */
    public static final a e = new a(3);
}
