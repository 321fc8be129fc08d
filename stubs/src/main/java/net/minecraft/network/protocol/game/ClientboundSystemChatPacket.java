// Stand-in for the Minecraft server internals: ClientboundSystemChatPacket, a message to the player's chat (overlay: above the hotbar).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(IChatBaseComponent content, boolean overlay) implements Packet {
}
