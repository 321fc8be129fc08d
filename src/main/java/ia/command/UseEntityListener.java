/*
 * Handles players clicking or hitting a custom entity: incoming use-entity packets are matched to
 * a CustomEntityInstance by target id, attacks and interactions go to InteractionHelper's handler
 * on the main thread, and a right-click on a mountable entity with seats also tries to seat the
 * player. Cancelled packets and temporary players are skipped.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Main;

import java.util.function.Consumer;

import org.bukkit.util.Vector;

class UseEntityListener extends PacketAdapter {
    public UseEntityListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.USE_ENTITY)
        );
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        if (event.isCancelled() || event.isPlayerTemporary()) {
            return;
        }
        withMountById(event.getPacket(), (CustomEntityInstance entity) -> {
            // Clicks are ignored when the player already rides this entity, when its handle holds
            // no entity, or when the target is the player itself.
            if (CustomEntityManager.getInstance().isPassengerOf(event.getPlayer(), entity)) {
                return;
            }
            if (!entity.entityHandle.hasEntity()) {
                return;
            }
            if (event.getPlayer().equals(entity.getEntity2()))
                return;

            if (PacketSender.isAttack(event))
                Scheduler.runSync(() -> InteractionHelper.getHandler().onAttack(event.getPlayer(), entity.getEntity2()));
            else {
                // Citizens NPCs only get the interaction, never mounting.
                if (Main.hasCitizens && CitizensHook.isNPC(entity.getEntity2())) {
                    handleInteract(event, entity);
                    return;
                }
                handleInteract(event, entity);
                if (entity.model.mountable && entity.hasSeats()) {
                    // Mounting is skipped while the player sneaks or already counts as a passenger
                    // in CustomEntityManager; both checks run before the task is scheduled.
                    if (event.getPlayer().isSneaking()) {
                        return;
                    }
                    if (CustomEntityManager.getInstance().hasPassenger(event.getPlayer())) {
                        return;
                    }
                    Scheduler.runSync(() -> {
                        boolean added = CustomEntityManager.getInstance().addPassengerToEntity(
                                event.getPlayer(),
                                entity
                        );
                        if (!added) {
                            event.getPlayer().sendMessage("All mount bones are occupied!");
                        }
                    });
                }
            }
        });
    }

    /**
     * The packet's optional interaction vector picks the callback: when it is present,
     * onInteractAt receives it, and when readSafely returns null, onInteract is called.
     */
    private void handleInteract(PacketEvent event, CustomEntityInstance entity) {
        Scheduler.runSync(() -> {
            Vector v = event.getPacket().getVectors().readSafely(0);
            if (v == null) {
                InteractionHelper.getHandler().onInteract(event.getPlayer(), entity.getEntity2());
            } else {
                InteractionHelper.getHandler().onInteractAt(event.getPlayer(), entity.getEntity2(), v);
            }
        });
    }

    /**
     * Reads the target entity id from the packet's first integer and calls the consumer only for a
     * known instance whose getEntity2 is non-null.
     */
    private void withMountById(PacketContainer packet, Consumer<CustomEntityInstance> consumer) {
        int id = packet.getIntegers().read(0);
        CustomEntityInstance entity = CustomEntityManager.getInstance().getEntityById(id);
        if (entity != null && entity.getEntity2() != null)
            consumer.accept(entity);
    }
}
