// Stand-in for the Bukkit/Paper server API: Recipe, with the members the plugin calls.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public interface Recipe {
    ItemStack getResult();

    /** The key the recipe is registered under (Keyed in the real API). */
    NamespacedKey getKey();
}
