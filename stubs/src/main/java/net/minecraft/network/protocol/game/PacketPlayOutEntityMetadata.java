// Stand-in for the Minecraft server internals: PacketPlayOutEntityMetadata, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityMetadata implements net.minecraft.network.protocol.Packet {
    private final int id;
    private final java.util.List<net.minecraft.network.syncher.DataWatcher.c<?>> items;
    public PacketPlayOutEntityMetadata(int id, java.util.List<net.minecraft.network.syncher.DataWatcher.c<?>> items) { this.id = id; this.items = items; }
    /** The entity id. */
    public int b() { return id; }
    /** The values. */
    public java.util.List<net.minecraft.network.syncher.DataWatcher.c<?>> e() { return items; }
}
