package ia.command;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.plugin.Plugin;

/**
 * The grindstone would merge two items by their vanilla durability, which custom items don't
 * use: a custom item gives no result when combined with another item.
 */
public class GrindstoneListener implements Listener {

    public GrindstoneListener(Plugin plugin) {
        EventBus.register(this, plugin);
    }

    @EventHandler
    private void onPrepareGrindstone(PrepareGrindstoneEvent event) {
        GrindstoneInventory inventory = event.getInventory();
        if (EmptySlots.isEmpty(inventory.getUpperItem()) || EmptySlots.isEmpty(inventory.getLowerItem())) {
            return;
        }
        if (CustomItem.isCustomItem(inventory.getUpperItem()) || CustomItem.isCustomItem(inventory.getLowerItem())) {
            event.setResult(null);
        }
    }
}
