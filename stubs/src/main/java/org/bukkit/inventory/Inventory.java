// Stand-in for the Bukkit/Paper server API: Inventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Stacks the items onto matching stacks, then into empty slots; returns what did not fit, by argument index. */
    java.util.HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
