// Stand-in server: the one ItemMeta implementation, holding every kind of item data the plugin sets.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.Color;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.PotionMeta;

public class StandInItemMeta implements BookMeta, Damageable, PotionMeta, org.bukkit.inventory.meta.Repairable, org.bukkit.inventory.meta.LeatherArmorMeta, org.bukkit.inventory.meta.BlockDataMeta, org.bukkit.inventory.meta.EnchantmentStorageMeta, org.bukkit.inventory.meta.SkullMeta {
    private String displayName;
    /** A player head's owner. */
    private org.bukkit.OfflinePlayer owningPlayer;
    @Override public boolean setOwningPlayer(org.bukkit.OfflinePlayer owner) { owningPlayer = owner; return true; }
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Map<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();
    private org.bukkit.block.data.BlockData blockData;
    /** Null while the item has no modifiers of its own. */
    private Multimap<Attribute, AttributeModifier> attributeModifiers;
    private int damage;
    private Color color;
    private String author;
    private String title;
    private Generation generation;
    private List<String> pages = new ArrayList<>();
    private Integer customModelData;
    private java.util.EnumSet<org.bukkit.inventory.ItemFlag> itemFlags = java.util.EnumSet.noneOf(org.bukkit.inventory.ItemFlag.class);
    private boolean unbreakable;
    private Integer maxStackSize;
    private boolean fireResistant;
    private boolean hideTooltip;
    private Boolean glintOverride;
    private int repairCost;
    /** The item's custom data (NBT), as nested maps of String, Integer and Map values. */
    private Map<String, Object> customData = new LinkedHashMap<>();
    private List<org.bukkit.potion.PotionEffect> customEffects = new ArrayList<>();
    private org.bukkit.potion.PotionType basePotionType;
    private org.bukkit.inventory.meta.components.FoodComponent food;

    @Override
    public boolean addCustomEffect(org.bukkit.potion.PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType() == effect.getType()) {
                if (!overwrite) return false;
                customEffects.set(i, effect);
                return true;
            }
        }
        return customEffects.add(effect);
    }

    @Override
    public boolean clearCustomEffects() {
        boolean had = !customEffects.isEmpty();
        customEffects.clear();
        return had;
    }

    @Override public void setBasePotionType(org.bukkit.potion.PotionType type) { this.basePotionType = type; }

    @Override public org.bukkit.inventory.meta.components.FoodComponent getFood() { return food == null ? new StandInFoodComponent() : food; }
    @Override public void setFood(org.bukkit.inventory.meta.components.FoodComponent food) { this.food = food; }

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }

    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    @Override public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) { return !Objects.equals(enchants.put(ench, level), level); }
    @Override public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }
    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    @Override public boolean hasStoredEnchant(Enchantment ench) { return storedEnchants.containsKey(ench); }
    @Override public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(storedEnchants); }
    public void addStoredEnchant(Enchantment ench, int level) { storedEnchants.put(ench, level); }
    @Override public void setBlockData(org.bukkit.block.data.BlockData blockData) { this.blockData = blockData; }

    @Override public boolean hasAttributeModifiers() { return attributeModifiers != null && !attributeModifiers.isEmpty(); }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        if (attributeModifiers == null) {
            attributeModifiers = LinkedHashMultimap.create();
        }
        return attributeModifiers.put(attribute, modifier);
    }

    @Override
    public void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        this.attributeModifiers = modifiers == null ? null : LinkedHashMultimap.create(modifiers);
    }

    @Override public boolean hasDamage() { return damage > 0; }
    @Override public int getDamage() { return damage; }
    @Override public void setDamage(int damage) { this.damage = Math.max(0, damage); }

    @Override public boolean hasColor() { return color != null; }
    @Override public Color getColor() { return color; }
    @Override public void setColor(Color color) { this.color = color; }

    @Override public String getAuthor() { return author; }
    @Override public void setAuthor(String author) { this.author = author; }
    @Override public boolean setTitle(String title) { this.title = title; return true; }
    @Override public void setGeneration(Generation generation) { this.generation = generation; }
    @Override public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }
    @Override public List<String> getPages() { return new ArrayList<>(pages); }

    @Override
    public java.util.Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        return attributeModifiers == null || !attributeModifiers.containsKey(attribute) ? null : new ArrayList<>(attributeModifiers.get(attribute));
    }

    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override public boolean hasCustomModelData() { return customModelData != null; }
    @Override public int getCustomModelData() { return customModelData == null ? 0 : customModelData; }
    @Override public void setCustomModelData(Integer data) { this.customModelData = data; }

    @Override public void addItemFlags(org.bukkit.inventory.ItemFlag... flags) { itemFlags.addAll(List.of(flags)); }
    @Override public void removeItemFlags(org.bukkit.inventory.ItemFlag... flags) { List.of(flags).forEach(itemFlags::remove); }
    @Override public java.util.Set<org.bukkit.inventory.ItemFlag> getItemFlags() { return java.util.EnumSet.copyOf(itemFlags); }
    @Override public boolean hasItemFlag(org.bukkit.inventory.ItemFlag flag) { return itemFlags.contains(flag); }

    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    @Override public void setMaxStackSize(Integer max) { this.maxStackSize = max; }
    @Override public void setFireResistant(boolean fireResistant) { this.fireResistant = fireResistant; }
    @Override public void setHideTooltip(boolean hideTooltip) { this.hideTooltip = hideTooltip; }
    @Override public void setEnchantmentGlintOverride(Boolean override) { this.glintOverride = override; }
    @Override public void setRepairCost(int cost) { this.repairCost = cost; }

    /** A deep copy of the custom data. */
    public Map<String, Object> getCustomData() { return copyData(customData); }

    /** Replaces the custom data with a deep copy of the given one. */
    public void setCustomData(Map<String, Object> data) { this.customData = data == null ? new LinkedHashMap<>() : copyData(data); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copyData(Map<String, Object> data) {
        Map<String, Object> copy = new LinkedHashMap<>();
        data.forEach((k, v) -> copy.put(k, v instanceof Map<?, ?> child ? copyData((Map<String, Object>) child) : v));
        return copy;
    }

    private Integer rgb() { return color == null ? null : color.asRGB(); }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.storedEnchants = new LinkedHashMap<>(storedEnchants);
            copy.attributeModifiers = attributeModifiers == null ? null : LinkedHashMultimap.create(attributeModifiers);
            copy.pages = new ArrayList<>(pages);
            copy.itemFlags = java.util.EnumSet.copyOf(itemFlags);
            copy.customData = copyData(customData);
            copy.customEffects = new ArrayList<>(customEffects);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && Objects.equals(attributeModifiers, m.attributeModifiers)
                && damage == m.damage && Objects.equals(rgb(), m.rgb())
                && Objects.equals(author, m.author) && Objects.equals(title, m.title)
                && generation == m.generation && pages.equals(m.pages)
                && Objects.equals(customModelData, m.customModelData) && itemFlags.equals(m.itemFlags)
                && unbreakable == m.unbreakable && Objects.equals(maxStackSize, m.maxStackSize)
                && fireResistant == m.fireResistant && hideTooltip == m.hideTooltip
                && Objects.equals(glintOverride, m.glintOverride) && repairCost == m.repairCost
                && customData.equals(m.customData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, attributeModifiers, damage, rgb(), author, title, generation, pages,
                customModelData, itemFlags, unbreakable, maxStackSize, fireResistant, hideTooltip, glintOverride, repairCost, customData);
    }

    /** The meta's item data as the server prints it in an item stack: its kind, then its data. */
    @Override
    public String toString() {
        return "UNSPECIFIC_META:{meta-type=UNSPECIFIC, display-name=" + displayName + ", lore=" + lore + ", Damage=" + damage + ", color=" + rgb()
                + ", custom-model-data=" + customModelData + ", custom-data=" + customData
                + (enchants.isEmpty() ? "" : ", enchants=" + enchants) + (storedEnchants.isEmpty() ? "" : ", stored-enchants=" + storedEnchants) + "}";
    }
}
