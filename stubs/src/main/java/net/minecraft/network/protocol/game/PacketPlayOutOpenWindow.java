// Stand-in for the Minecraft server internals: PacketPlayOutOpenWindow, opens a window with a title on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.Containers;

public record PacketPlayOutOpenWindow(int containerId, Containers<?> type, IChatBaseComponent title) implements Packet<Object> {
}
