// Stand-in for the Bukkit/Paper server API: MerchantInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
    /** The trade chosen in the list, null when none is. */
    MerchantRecipe getSelectedRecipe();
}
