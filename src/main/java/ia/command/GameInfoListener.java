/*
 * Watches outgoing chat packets and acts only on game-info ones: it marks a cooldown on the
 * receiving player when the TriggerManager does not recognise the first text component.
 */
package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import net.md_5.bungee.api.chat.BaseComponent;

class GameInfoListener extends PacketAdapter {
    final TriggerManager manager;

    GameInfoListener(TriggerManager manager, AdapterParameteters params) {
        super(params);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.getPacket().getChatTypes().read(0) != EnumWrappers.ChatType.GAME_INFO) {
            return;
        }
        //noinspection deprecation
        BaseComponent[] m = (BaseComponent[]) event.getPacket().getModifier().read(ReflectionUtil.shiftedChatFields ? 2 : 1);
        if (m == null) return;
        if (!manager.isMatchingMessage(m[0])) {
            manager.markCooldown(event.getPlayer());
        }
    }
}
