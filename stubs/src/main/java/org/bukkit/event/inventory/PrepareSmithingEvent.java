// Stand-in for the Bukkit/Paper server API: PrepareSmithingEvent, with the members the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareSmithingEvent extends PrepareInventoryResultEvent {
    private static final HandlerList handlers = new HandlerList();

    public PrepareSmithingEvent(InventoryView inventory, ItemStack result) {
        super(inventory, result);
    }

    @Override
    public SmithingInventory getInventory() { return (SmithingInventory) super.getInventory(); }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
