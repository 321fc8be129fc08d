/*
 * Stops the player's emote through CustomEntityManager whenever a respawn packet is about to be
 * sent to that player, at HIGHEST priority; a respawn packet already cancelled by another listener
 * leaves the emote running.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

class RespawnListener extends PacketAdapter {
    public RespawnListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.HIGHEST)
                .types(PacketType.Play.Server.RESPAWN)
        );
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled())
            return;
        CustomEntityManager.getInstance().stopPlayerEmote(event.getPlayer());
    }
}
