// Stand-in for the Bukkit/Paper server API: CraftItemEvent, a player taking the result of a crafting grid, with the members the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends InventoryClickEvent {
    private static final HandlerList handlers = new HandlerList();

    /** A click on the result slot 0 of the grid. */
    public CraftItemEvent(HumanEntity whoClicked, CraftingInventory inventory, InventoryAction action) {
        super(whoClicked, inventory, 0, action);
    }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
