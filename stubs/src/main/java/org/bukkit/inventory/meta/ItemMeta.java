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

    /** The modifiers of the attribute, null when the item has none of its own. */
    java.util.Collection<org.bukkit.attribute.AttributeModifier> getAttributeModifiers(org.bukkit.attribute.Attribute attribute);

    /** A copy of the lore lines in legacy colour codes, null when there is none. */
    java.util.List<String> getLore();

    boolean hasCustomModelData();

    int getCustomModelData();

    /** Sets the custom model data; null removes it. */
    void setCustomModelData(Integer data);

    void addItemFlags(org.bukkit.inventory.ItemFlag... flags);

    void removeItemFlags(org.bukkit.inventory.ItemFlag... flags);

    java.util.Set<org.bukkit.inventory.ItemFlag> getItemFlags();

    boolean hasItemFlag(org.bukkit.inventory.ItemFlag flag);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    /** Overrides the stack size; null restores the material's. */
    void setMaxStackSize(Integer max);

    void setFireResistant(boolean fireResistant);

    void setHideTooltip(boolean hideTooltip);

    /** Forces the enchantment glint on or off; null leaves it to the enchantments. */
    void setEnchantmentGlintOverride(Boolean override);

    org.bukkit.inventory.meta.components.FoodComponent getFood();
    void setFood(org.bukkit.inventory.meta.components.FoodComponent food);

    boolean addEnchant(org.bukkit.enchantments.Enchantment ench, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(org.bukkit.enchantments.Enchantment ench);

    java.util.Map<org.bukkit.enchantments.Enchantment, Integer> getEnchants();
}
