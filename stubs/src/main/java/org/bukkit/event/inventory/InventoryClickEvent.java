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

    private org.bukkit.entity.HumanEntity whoClicked;
    /** A click by that player. */
    public InventoryClickEvent(org.bukkit.entity.HumanEntity whoClicked, Inventory inventory, int slot, InventoryAction action) { this(inventory, slot, action); this.whoClicked = whoClicked; }
    public org.bukkit.entity.HumanEntity getWhoClicked() { return whoClicked; }
    /** The inventory of the clicked slot. */
    public Inventory getClickedInventory() { return inventory; }
    /** The item on the cursor; the stand-in's clicks carry none. */
    public org.bukkit.inventory.ItemStack getCursor() { return null; }
    /** A shift-click moves the item to the other inventory. */
    public boolean isShiftClick() { return action == InventoryAction.MOVE_TO_OTHER_INVENTORY; }
    public org.bukkit.inventory.ItemStack getCurrentItem() { return inventory == null ? null : inventory.getItem(slot); }

    /** The kind of slot clicked: the furnace's fuel slot is FUEL, a workstation's output RESULT. */
    public InventoryType.SlotType getSlotType() {
        InventoryType type = inventory.getType();
        if ((type == InventoryType.FURNACE || type == InventoryType.SMOKER || type == InventoryType.BLAST_FURNACE) && slot == 1) {
            return InventoryType.SlotType.FUEL;
        }
        if ((type == InventoryType.FURNACE || type == InventoryType.SMOKER || type == InventoryType.BLAST_FURNACE || type == InventoryType.ANVIL
                || type == InventoryType.MERCHANT || type == InventoryType.GRINDSTONE) && slot == 2) {
            return InventoryType.SlotType.RESULT;
        }
        return InventoryType.SlotType.CONTAINER;
    }
}
