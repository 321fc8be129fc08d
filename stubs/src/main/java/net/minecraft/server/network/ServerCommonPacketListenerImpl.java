// Stand-in for the Minecraft server internals: ServerCommonPacketListenerImpl, the server side of a connection, with the members the plugin calls.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;

public abstract class ServerCommonPacketListenerImpl {
    /** The network connection. */
    protected final NetworkManager e = new NetworkManager(this);

    /** Sends the packet. */
    public abstract void b(Packet packet);
}
