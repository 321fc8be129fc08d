// Stand-in for the Minecraft server internals: ClientboundSetSubtitleTextPacket, the subtitle under the title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(IChatBaseComponent text) implements Packet {
}
