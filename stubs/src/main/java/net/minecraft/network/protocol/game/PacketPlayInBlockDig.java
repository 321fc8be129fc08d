// Stand-in for the Minecraft server internals: PacketPlayInBlockDig, the packet of a player digging, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayInBlockDig implements net.minecraft.network.protocol.Packet {
    /** The dig actions, in the server's order: start, abort, stop, drop all, drop one, release use, swap hands. */
    public enum EnumPlayerDigType { a, b, c, d, e, f, g }

    private final EnumPlayerDigType action;

    public PacketPlayInBlockDig(EnumPlayerDigType action) { this.action = action; }

    /** The action. */
    public EnumPlayerDigType f() { return action; }
}
