// Stand-in for the Bukkit/Paper server API: Inventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Stacks the items onto matching stacks, then into empty slots; returns what did not fit, by argument index. */
    java.util.HashMap<Integer, ItemStack> addItem(ItemStack... items);

    org.bukkit.event.inventory.InventoryType getType();

    /** Every slot, empty ones as null. */
    default ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[getSize()];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** The slots that hold items (all of them for the plain inventories of this stand-in). */
    default ItemStack[] getStorageContents() { return getContents(); }

    /** Where the inventory's block is, null when it belongs to no block. */
    org.bukkit.Location getLocation();

    java.util.List<org.bukkit.entity.HumanEntity> getViewers();

    InventoryHolder getHolder();
}
