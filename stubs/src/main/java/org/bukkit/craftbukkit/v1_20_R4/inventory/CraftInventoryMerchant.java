// Stand-in for the CraftBukkit server (v1_20_R4): CraftInventoryMerchant, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

import net.minecraft.world.inventory.InventoryMerchant;

import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;

public interface CraftInventoryMerchant extends MerchantInventory {
    Merchant getMerchant();

    InventoryMerchant getInventory();
}
