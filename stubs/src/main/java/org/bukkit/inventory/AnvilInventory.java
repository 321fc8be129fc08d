// Stand-in for the Bukkit/Paper server API: AnvilInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
}
