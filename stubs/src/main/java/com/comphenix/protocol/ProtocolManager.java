// Stand-in for ProtocolLib: ProtocolManager, sends packets to players.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import standin.PacketReceiver;

public class ProtocolManager {
    /** Delivers the packet to the player, when the player takes packets. */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        if (receiver instanceof PacketReceiver r) {
            r.receivePacket(packet);
        }
    }
}
