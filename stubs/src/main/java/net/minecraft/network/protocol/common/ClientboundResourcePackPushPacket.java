// Stand-in for the Minecraft server internals: ClientboundResourcePackPushPacket, the packet that offers a resource pack to a player.
package net.minecraft.network.protocol.common;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundResourcePackPushPacket(UUID id, String url, String hash, boolean required, Optional<IChatBaseComponent> prompt) implements Packet {
}
