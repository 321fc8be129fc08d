// Stand-in for the Bukkit/Paper server API: EnchantmentStorageMeta, an enchanted book's data, with the members the plugin calls.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {
    boolean hasStoredEnchant(Enchantment ench);

    Map<Enchantment, Integer> getStoredEnchants();
}
