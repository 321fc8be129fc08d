package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.plugin.Plugin;

/**
 * Registers the custom entity listeners: entities are rebuilt as their chunks load them, and
 * clicks, steering and sneaking on custom entities and their seats are handled from packets.
 */
public class EntityLoadHelper {

    public void register(Plugin plugin) {
        EventBus.register(new EntitiesLoadListener(), plugin);
        PacketSender.registerListener(new UseEntityListener());
        PacketSender.registerListener(new SteerVehicleListener());
        PacketSender.registerListener(new SneakDismountListener());
        PacketSender.registerListener(new HiddenMountFilter());
    }

    public static void handle(EntitiesLoadEvent e, boolean removeBeforeRestore) {
        for (Entity entity : e.getEntities()) {
            if (entity instanceof LivingEntity living) {
                CustomEntityManager.getInstance().restoreEntityFromData(living, removeBeforeRestore);
            }
        }
    }
}
