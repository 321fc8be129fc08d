// Stand-in for the Bukkit/Paper server API: CraftingInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    void setMatrix(ItemStack[] contents);
}
