// Stand-in for the Bukkit/Paper server API: GrindstoneInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface GrindstoneInventory extends Inventory {
    default ItemStack getUpperItem() { return getItem(0); }

    default ItemStack getLowerItem() { return getItem(1); }
}
