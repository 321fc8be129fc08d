// Stand-in for the Bukkit/Paper server API: Item, a dropped item stack lying in the world, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    void setItemStack(ItemStack stack);
    ItemStack getItemStack();
}
