// Stand-in for the Minecraft server internals: ClientboundUpdateTagsPacket, the tags sent to a client.
package net.minecraft.network.protocol.common;

import java.util.Map;

public record ClientboundUpdateTagsPacket(Map<Object, Object> tags) implements net.minecraft.network.protocol.Packet {
}
