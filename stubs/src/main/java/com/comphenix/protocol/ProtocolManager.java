// Stand-in for ProtocolLib: ProtocolManager, sends packets to players.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import standin.PacketReceiver;

public class ProtocolManager {
    /** Delivers the packet to the player, when the player takes packets. */
    private final java.util.List<com.comphenix.protocol.events.PacketListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addPacketListener(com.comphenix.protocol.events.PacketListener listener) { listeners.add(listener); }

    public void removePacketListener(com.comphenix.protocol.events.PacketListener listener) { listeners.remove(listener); }

    public void removePacketListeners(org.bukkit.plugin.Plugin plugin) { listeners.removeIf(l -> l.getPlugin() == plugin); }

    /** Delivers the packet to the player, when the player takes packets and no listener cancels it. */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        if (!fire(receiver, packet, true).isCancelled() && receiver instanceof PacketReceiver r) {
            r.receivePacket(packet);
        }
    }
    /** As sendServerPacket; without filters the listeners are not told. */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        if (filters) {
            sendServerPacket(receiver, packet);
        } else if (receiver instanceof PacketReceiver r) {
            r.receivePacket(packet);
        }
    }
    /** With filters, tells the listeners of the packet's type that the player sent it; the stand-in server itself reads no client packets. */
    public void receiveClientPacket(Player sender, PacketContainer packet, boolean filters) {
        if (filters) fire(sender, packet, false);
    }

    /**
     * The stand-in server's own entry: tells the listeners of the packet's type, by priority (LOWEST first), that the
     * packet is being sent to (or was received from) the player; a listener's error is logged and the next one runs.
     */
    public com.comphenix.protocol.events.PacketEvent fire(Player player, PacketContainer packet, boolean sending) {
        com.comphenix.protocol.events.PacketEvent event = new com.comphenix.protocol.events.PacketEvent(packet, player);
        listeners.stream().filter(l -> l.getTypes().contains(packet.getType()))
                .sorted(java.util.Comparator.comparingInt(l -> l instanceof com.comphenix.protocol.events.PacketAdapter a ? a.getPriority().ordinal() : 2))
                .forEach(listener -> {
                    try {
                        if (sending) listener.onPacketSending(event); else listener.onPacketReceiving(event);
                    } catch (Throwable t) {
                        java.util.logging.Logger.getLogger("ProtocolLib").log(java.util.logging.Level.SEVERE, "Unhandled exception in " + listener.getClass().getName() + " on " + packet.getType(), t);
                    }
                });
        return event;
    }
    public org.bukkit.entity.Entity getEntityFromID(org.bukkit.World world, int entityId) { for (org.bukkit.entity.Entity e : world.getEntities()) if (e.getEntityId() == entityId) return e; return null; }
    public PacketContainer createPacket(PacketType type) { return new PacketContainer(type); }
    /** The flag asks for the fields to be filled with defaults, which a new packet here already is. */
    public PacketContainer createPacket(PacketType type, boolean forceDefaults) { return new PacketContainer(type); }
}
