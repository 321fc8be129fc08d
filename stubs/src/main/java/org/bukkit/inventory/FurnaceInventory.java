// Stand-in for the Bukkit/Paper server API: FurnaceInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {
    /** Slot 2. */
    default ItemStack getResult() { return getItem(2); }

    default void setResult(ItemStack stack) { setItem(2, stack); }

    /** Slot 1. */
    default void setFuel(ItemStack stack) { setItem(1, stack); }
}
