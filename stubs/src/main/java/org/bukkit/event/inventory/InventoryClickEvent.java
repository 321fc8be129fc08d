// Stand-in for the Bukkit/Paper server API: InventoryClickEvent, a player clicking a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final Inventory inventory;
    private final int slot;
    private final InventoryAction action;
    private boolean cancelled;

    /** A click on the slot (its index within that inventory) of the open inventory. */
    public InventoryClickEvent(Inventory inventory, int slot, InventoryAction action) {
        this.inventory = inventory;
        this.slot = slot;
        this.action = action;
    }

    /** The open (top) inventory. */
    public Inventory getInventory() { return inventory; }

    public int getSlot() { return slot; }

    public InventoryAction getAction() { return action; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
