// Stand-in for the Bukkit/Paper server API: PlayerInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

    void setItem(EquipmentSlot slot, ItemStack item);

    ItemStack getItemInOffHand();
    void setItemInOffHand(ItemStack item);
    ItemStack[] getArmorContents();
    ItemStack[] getExtraContents();
    ItemStack[] getStorageContents();
    ItemStack getItem(EquipmentSlot slot);
}
