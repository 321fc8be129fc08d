// Stand-in for the Bukkit/Paper server API: HumanEntity, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();
}
