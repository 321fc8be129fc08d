// Stand-in for the Minecraft server internals: PacketDataSerializer, the server's packet buffer, with the members the plugin calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
    protected final ByteBuf source;

    public PacketDataSerializer(ByteBuf source) {
        this.source = source;
    }
    /** Writes a byte. */
    public PacketDataSerializer k(int value) { source.writeByte(value); return this; }
    /** Writes a var-int. */
    public PacketDataSerializer c(int value) { while ((value & ~0x7F) != 0) { source.writeByte((value & 0x7F) | 0x80); value >>>= 7; } source.writeByte(value); return this; }
    /** Writes a double. */
    public PacketDataSerializer a(double value) { source.writeDouble(value); return this; }
    /** Writes a boolean. */
    public PacketDataSerializer a(boolean value) { source.writeBoolean(value); return this; }
}
