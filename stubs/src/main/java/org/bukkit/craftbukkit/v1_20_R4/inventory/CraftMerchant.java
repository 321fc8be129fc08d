// Stand-in for the CraftBukkit server (v1_20_R4): CraftMerchant, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

import net.minecraft.world.item.trading.IMerchant;

import org.bukkit.inventory.Merchant;

public interface CraftMerchant extends Merchant {
    IMerchant getMerchant();
}
