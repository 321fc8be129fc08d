package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * While registered, rewrites the trades of the merchant windows sent to players so they match the
 * custom items (items.fix_trades_guis_match_custom_items.itemsadder_trade_machines).
 */
public class EffectListener {
    PacketAdapter listener;

    public void register() {
        listener = new PacketAdapter(Main.getInstance(), PacketType.Play.Server.OPEN_WINDOW_MERCHANT) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // A server version with no trade packet handler gets the packet as it is.
                MerchantRecipeCache handler = MerchantCacheHolder.getHandler();
                if (handler != null) {
                    handler.handleTradePacket(event);
                }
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
