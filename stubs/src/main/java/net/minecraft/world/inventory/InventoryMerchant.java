// Stand-in for the Minecraft server internals: InventoryMerchant, the slots of a trade window, with the members the plugin calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface InventoryMerchant {
    /** The stack in the slot. */
    ItemStack a(int slot);
}
