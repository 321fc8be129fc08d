// Stand-in for the Minecraft server internals: PlayerConnection, a player's connection, with the members the plugin calls.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import net.minecraft.network.protocol.Packet;

public class PlayerConnection extends ServerCommonPacketListenerImpl {
    /** Every packet the player got on this connection, oldest first: the server's packet objects, and ProtocolLib's packets built from fields only. */
    public final List<Object> sent = new CopyOnWriteArrayList<>();
    /** The player on the other end; the stand-in server sets it. */
    public org.bukkit.entity.Player player;

    /** Sends the packet: it passes the ProtocolLib send listeners, which may change or cancel it, before the player gets it. */
    public void b(Packet packet) {
        if (player == null) {
            sent.add(packet);
        } else {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, new PacketContainer(PacketType.fromClass(packet.getClass()), packet));
        }
    }

    /** Whether the connection is closed; the stand-in's stay open. */
    public boolean isDisconnected() {
        return false;
    }
}
