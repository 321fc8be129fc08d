// Stand-in for ProtocolLib: PacketEvent, one packet on its way to or from a player.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() { return packet; }
    public Player getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public PacketType getPacketType() { return packet.getType(); }
    /** Packets here are sent on the server thread. */
    public boolean isAsync() { return false; }
    /** True while the player is only a login placeholder; the stand-in's players are always whole. */
    public boolean isPlayerTemporary() { return false; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
