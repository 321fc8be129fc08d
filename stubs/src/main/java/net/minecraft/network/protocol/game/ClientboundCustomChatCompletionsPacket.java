// Stand-in for the Minecraft server internals: ClientboundCustomChatCompletionsPacket, chat suggestions added or removed.
package net.minecraft.network.protocol.game;

import java.util.List;

public record ClientboundCustomChatCompletionsPacket(Action action, List<String> entries) implements net.minecraft.network.protocol.Packet {
    public enum Action { a, b, c }
}
