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

public class StandInItemMeta implements BookMeta, Damageable, PotionMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    /** Null while the item has no modifiers of its own. */
    private Multimap<Attribute, AttributeModifier> attributeModifiers;
    private int damage;
    private Color color;
    private String author;
    private String title;
    private Generation generation;
    private List<String> pages = new ArrayList<>();

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }

    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }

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

    private Integer rgb() { return color == null ? null : color.asRGB(); }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.attributeModifiers = attributeModifiers == null ? null : LinkedHashMultimap.create(attributeModifiers);
            copy.pages = new ArrayList<>(pages);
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
                && generation == m.generation && pages.equals(m.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, attributeModifiers, damage, rgb(), author, title, generation, pages);
    }
}
