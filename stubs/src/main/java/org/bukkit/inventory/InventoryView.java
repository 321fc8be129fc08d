// Stand-in for the Bukkit/Paper server API: InventoryView, an inventory open for a player, with the members the plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    HumanEntity getPlayer();

    Inventory getTopInventory();
    Inventory getInventory(int rawSlot);
    int convertSlot(int rawSlot);
}
