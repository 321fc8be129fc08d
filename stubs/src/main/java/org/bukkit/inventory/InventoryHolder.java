// Stand-in for the Bukkit/Paper server API: InventoryHolder, with the members the plugin calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
