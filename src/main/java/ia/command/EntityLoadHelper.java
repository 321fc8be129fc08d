package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.plugin.Plugin;

/**
 * Rebuilds the custom entities stored on entities as their chunks load them.
 */
public class EntityLoadHelper {

    public void register(Plugin plugin) {
        EventBus.register(new EntitiesLoadListener(), plugin);
    }

    public static void handle(EntitiesLoadEvent e, boolean removeBeforeRestore) {
        for (Entity entity : e.getEntities()) {
            if (entity instanceof LivingEntity living) {
                CustomEntityManager.getInstance().restoreEntityFromData(living, removeBeforeRestore);
            }
        }
    }
}
