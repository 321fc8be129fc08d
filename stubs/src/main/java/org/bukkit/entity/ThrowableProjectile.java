// Stand-in for the Bukkit/Paper server API: ThrowableProjectile, a thrown item, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrowableProjectile extends Projectile {
    ItemStack getItem();
    void setItem(ItemStack item);
}
