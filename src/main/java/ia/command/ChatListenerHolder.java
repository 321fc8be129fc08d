package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * While registered, blanks the number shown beside each scoreboard score
 * (effects.hide-scoreboard-numbers).
 */
public class ChatListenerHolder {
    /**
     * The number format field of the score packet.
     */
    static final int NUMBER_FORMAT_INDEX = 4;

    PacketAdapter listener;

    public void register() {
        listener = new PacketAdapter(Main.getInstance(), PacketType.Play.Server.SCOREBOARD_SCORE) {
            @Override
            public void onPacketSending(PacketEvent event) {
                PacketSender.writeBlankFormat(event.getPacket(), NUMBER_FORMAT_INDEX);
            }
        };
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public void unregister() {
        if (listener != null)
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
        listener = null;
    }
}
