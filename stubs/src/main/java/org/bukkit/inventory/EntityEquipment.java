// Stand-in for the Bukkit/Paper server API: EntityEquipment, the items an entity wears and holds, with the members the plugin calls.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    ItemStack getHelmet();

    ItemStack getItem(EquipmentSlot slot);

    void setItem(EquipmentSlot slot, ItemStack item);

    void clear();
}
