// Stand-in for the Bukkit/Paper server API: AbstractArrow, arrows and tridents, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface AbstractArrow extends Projectile {
    /** A copy of the item picked up when the arrow or trident is collected. */
    ItemStack getItem();
    enum PickupStatus { DISALLOWED, ALLOWED, CREATIVE_ONLY }
    PickupStatus getPickupStatus();
    ItemStack getItemStack();
}
