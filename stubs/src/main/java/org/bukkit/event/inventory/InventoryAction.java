// Stand-in for the Bukkit/Paper server API: InventoryAction, what a click in an inventory does to the items, with the constants the plugin names.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL, PICKUP_SOME, PICKUP_HALF, PICKUP_ONE, DROP_ALL_SLOT, DROP_ONE_SLOT, MOVE_TO_OTHER_INVENTORY,
    HOTBAR_MOVE_AND_READD, HOTBAR_SWAP;
}
