// Stand-in for the Bukkit/Paper server API: Furnace, a furnace block's state.
package org.bukkit.block;

public interface Furnace {

    org.bukkit.inventory.FurnaceInventory getInventory();
}
