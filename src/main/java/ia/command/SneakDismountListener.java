/*
 * Removes a custom entity's passenger when a player starts sneaking, by watching incoming
 * entity-action packets at MONITOR priority and skipping cancelled ones.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

class SneakDismountListener extends PacketAdapter {
    public SneakDismountListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.ENTITY_ACTION)
        );
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        PacketContainer p = event.getPacket();
        // Only START_SNEAKING is acted on; every other player action is ignored.
        EnumWrappers.PlayerAction action = (EnumWrappers.PlayerAction) p.getPlayerActions().read(0);
        if (action == EnumWrappers.PlayerAction.START_SNEAKING) {
            Player player = event.getPlayer();
            // The entity lookup in the player's world and the passenger removal both run inside
            // the task given to Scheduler.runSync; the entity read from the packet is cast to
            // LivingEntity before removal.
            Scheduler.runSync(() -> {
                Entity target = (Entity) p.getEntityModifier(player.getWorld()).read(0);
                CustomEntityManager.getInstance().removePassenger((LivingEntity) target);
            });
        }
    }
}
