// Stand-in for the Bukkit/Paper server API: InventoryType, with the members the plugin calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING, WORKBENCH, FURNACE, SMOKER, BLAST_FURNACE, ANVIL, SMITHING, GRINDSTONE, ENCHANTING,
    MERCHANT, JUKEBOX, HOPPER;

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }
}
