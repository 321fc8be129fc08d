// Stand-in for the Bukkit/Paper server API: Repairable item meta, the anvil repair cost, with the members the plugin calls.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {
    /** Sets the extra experience levels an anvil charges for this item. */
    void setRepairCost(int cost);
}
