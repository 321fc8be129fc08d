// Stand-in for the Bukkit/Paper server API: EnchantmentOffer, one offer of an enchanting table, with the members the plugin calls.
package org.bukkit.enchantments;

public class EnchantmentOffer {
    private Enchantment enchantment;
    private int enchantmentLevel;
    private int cost;

    public EnchantmentOffer(Enchantment enchantment, int enchantmentLevel, int cost) {
        this.enchantment = enchantment;
        this.enchantmentLevel = enchantmentLevel;
        this.cost = cost;
    }

    public Enchantment getEnchantment() { return enchantment; }

    public void setEnchantment(Enchantment enchantment) { this.enchantment = enchantment; }

    public int getEnchantmentLevel() { return enchantmentLevel; }

    public void setEnchantmentLevel(int enchantmentLevel) { this.enchantmentLevel = enchantmentLevel; }

    public int getCost() { return cost; }

    public void setCost(int cost) { this.cost = cost; }
}
