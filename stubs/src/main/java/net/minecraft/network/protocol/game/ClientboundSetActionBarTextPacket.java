// Stand-in for the Minecraft server internals: ClientboundSetActionBarTextPacket, the text above the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetActionBarTextPacket(IChatBaseComponent text) implements Packet {
}
