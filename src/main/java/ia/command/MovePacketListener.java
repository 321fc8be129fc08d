/*
 * Counts every incoming position, look and position-look packet on its owner's movePacketCounter,
 * which must be set before packets arrive; outgoing packets are ignored.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class MovePacketListener extends PacketAdapter {
    final MountDebugBar owner;

    MovePacketListener(MountDebugBar owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        event.getPacket();
        owner.movePacketCounter.countPacket();
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }
}
