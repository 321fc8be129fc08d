// Stand-in for the maker's companion library: ArmorType, the armor slot an item is worn in.
package dev.lone.LoneLibs.armorequip;

import org.bukkit.inventory.ItemStack;

public enum ArmorType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS;

    /** The armor type by the item's material name, null for anything that is not armor. */
    public static ArmorType matchType(ItemStack item) {
        if (item == null) return null;
        String name = item.getType().name();
        if (name.endsWith("_HELMET")) return HELMET;
        if (name.endsWith("_CHESTPLATE")) return CHESTPLATE;
        if (name.endsWith("_LEGGINGS")) return LEGGINGS;
        if (name.endsWith("_BOOTS")) return BOOTS;
        return null;
    }
}
