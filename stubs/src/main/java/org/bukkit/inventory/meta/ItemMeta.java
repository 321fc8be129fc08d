// Stand-in for the Bukkit/Paper server API: ItemMeta, an item's data, with the members the plugin calls.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    ItemMeta clone();

    boolean hasDisplayName();

    /** The display name in legacy colour codes. */
    String getDisplayName();

    /** Sets the display name in legacy colour codes; null removes it. */
    void setDisplayName(String name);

    boolean hasLore();

    /** Sets the lore lines in legacy colour codes; null removes it. */
    void setLore(java.util.List<String> lore);

    boolean hasEnchant(org.bukkit.enchantments.Enchantment ench);

    /** The level of the enchantment, 0 when absent. */
    int getEnchantLevel(org.bukkit.enchantments.Enchantment ench);

    boolean hasAttributeModifiers();

    boolean addAttributeModifier(org.bukkit.attribute.Attribute attribute, org.bukkit.attribute.AttributeModifier modifier);

    /** Replaces all attribute modifiers; null removes them, so the material's defaults apply. */
    void setAttributeModifiers(com.google.common.collect.Multimap<org.bukkit.attribute.Attribute, org.bukkit.attribute.AttributeModifier> modifiers);
}
