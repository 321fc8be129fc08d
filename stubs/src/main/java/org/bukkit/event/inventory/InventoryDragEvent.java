// Stand-in for the Bukkit/Paper server API: InventoryDragEvent, a player dragging an item across slots.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class InventoryDragEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryDragEvent(HumanEntity whoClicked) {
        this.whoClicked = whoClicked;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }
    /** The items put into the slots, by raw slot of the view; the stand-in's drags put none. */
    public java.util.Map<Integer, org.bukkit.inventory.ItemStack> getNewItems() { return java.util.Map.of(); }
    public org.bukkit.inventory.InventoryView getView() { return null; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
