// Stand-in for the Bukkit/Paper server API: ItemFrame, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    ItemStack getItem();
    void setItem(ItemStack item, boolean playSound);
    void setVisible(boolean visible);
    void setFixed(boolean fixed);
    boolean setFacingDirection(org.bukkit.block.BlockFace face);
    void setRotation(org.bukkit.Rotation rotation);
    org.bukkit.Rotation getRotation();
}
