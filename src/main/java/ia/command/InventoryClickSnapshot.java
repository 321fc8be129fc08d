package ia.command;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Mutable record of one click: the inventory, the slot index, the item in that slot and the item
 * on the cursor. The references are stored as given.
 */
class InventoryClickSnapshot {
    public Inventory inventory;
    public int slot;
    public ItemStack clickedItem;
    public ItemStack cursorItem;

    public InventoryClickSnapshot(Inventory inventory, int slot, ItemStack clickedItem, ItemStack cursorItem) {
        this.inventory = inventory;
        this.slot = slot;
        this.clickedItem = clickedItem;
        this.cursorItem = cursorItem;
    }
}
