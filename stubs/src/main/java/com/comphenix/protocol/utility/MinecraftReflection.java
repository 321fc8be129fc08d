// Stand-in for ProtocolLib: MinecraftReflection, with the members the plugin calls.
package com.comphenix.protocol.utility;

import io.netty.buffer.ByteBuf;

public class MinecraftReflection {
    /** The server's packet buffer over the given bytes; in this stand-in the buffer itself. */
    public static Object getPacketDataSerializer(ByteBuf buffer) {
        return buffer;
    }
}
