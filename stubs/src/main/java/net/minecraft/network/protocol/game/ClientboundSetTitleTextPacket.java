// Stand-in for the Minecraft server internals: ClientboundSetTitleTextPacket, the title shown mid-screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(IChatBaseComponent text) implements Packet {
}
