// Stand-in for the Minecraft server internals: PacketDataSerializer, the server's packet buffer, with the members the plugin calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
    protected final ByteBuf source;

    public PacketDataSerializer(ByteBuf source) {
        this.source = source;
    }
}
