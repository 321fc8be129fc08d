// Stand-in for the Bukkit/Paper server API: Recipe, with the members the plugin calls.
package org.bukkit.inventory;

public interface Recipe extends org.bukkit.Keyed {
    ItemStack getResult();
}
