// Stand-in for the Minecraft server internals: PacketPlayOutEntityDestroy, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityDestroy implements net.minecraft.network.protocol.Packet {
    private final int[] ids;
    public PacketPlayOutEntityDestroy(int... ids) { this.ids = ids; }
    /** The entity ids. */
    public int[] b() { return ids; }
}
