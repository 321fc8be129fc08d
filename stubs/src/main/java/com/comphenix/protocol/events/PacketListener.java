// Stand-in for ProtocolLib: PacketListener, told of the packets of the types it listens to.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

public interface PacketListener {
    void onPacketSending(PacketEvent event);

    void onPacketReceiving(PacketEvent event);

    /** The packet types this listener is told of. */
    Set<PacketType> getTypes();

    org.bukkit.plugin.Plugin getPlugin();
}
