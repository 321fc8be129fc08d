// Stand-in for the Bukkit/Paper server API: SmithingInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface SmithingInventory extends Inventory {
    /** Slot 1, the item to upgrade. */
    default ItemStack getInputEquipment() { return getItem(1); }

    /** Slot 2, the material added. */
    default ItemStack getInputMineral() { return getItem(2); }
}
