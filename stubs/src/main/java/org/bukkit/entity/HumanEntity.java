// Stand-in for the Bukkit/Paper server API: HumanEntity, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    org.bukkit.GameMode getGameMode();
    org.bukkit.inventory.ItemStack getItemInHand();
    int getFoodLevel();
    void setFoodLevel(int value);
    float getSaturation();
    void setSaturation(float value);

    /** Opens the merchant's trading screen; force opens it even when the merchant is trading with someone else. */
    org.bukkit.inventory.InventoryView openMerchant(org.bukkit.inventory.Merchant merchant, boolean force);

    org.bukkit.inventory.InventoryView getOpenInventory();
}
