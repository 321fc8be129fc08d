/*
 * Marks a cooldown on the receiving player for each outgoing chat packet whose first field lacks
 * the marker TextUtils.markers.get(1). SYSTEM_CHAT packets are considered only when their first
 * boolean field is true; other packet types always are.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;

class SystemChatListener extends PacketAdapter {
    final TriggerManager manager;

    SystemChatListener(TriggerManager manager, AdapterParameteters params) {
        super(params);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.getPacket().getType() == PacketType.Play.Server.SYSTEM_CHAT) {
            if (!event.getPacket().getBooleans().read(0)) {
                return;
            }
        }
        if (!MessageUtil.getHandler().containsText(event.getPacket().getModifier().read(0), TextUtils.markers.get(1))) {
            manager.markCooldown(event.getPlayer());
        }
    }
}
