/*
 * Passes every entities-load event that is not cancelled to EntityLoadHelper.handle with false,
 * listening at MONITOR priority.
 */
package ia.command;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;

public class EntitiesLoadListener implements Listener {
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntitiesLoad(EntitiesLoadEvent e) {
        EntityLoadHelper.handle(e, false);
    }
}
