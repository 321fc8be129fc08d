// Stand-in for the Minecraft server internals: PlayerConnection, a player's connection, with the members the plugin calls.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

public class PlayerConnection extends ServerCommonPacketListenerImpl {
    /** Every packet sent on this connection, oldest first. */
    public final List<Packet> sent = new CopyOnWriteArrayList<>();

    /** Sends the packet. */
    public void b(Packet packet) {
        sent.add(packet);
    }

    /** Whether the connection is closed; the stand-in's stay open. */
    public boolean isDisconnected() {
        return false;
    }
}
