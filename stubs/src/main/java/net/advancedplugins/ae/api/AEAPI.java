// Stand-in for the AdvancedEnchantments plugin's API: AEAPI, with the members the plugin calls. The
// plugin is not on the stand-in server: its enchantments are known only once one registers them.
package net.advancedplugins.ae.api;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.inventory.ItemStack;

public class AEAPI {
    private static final Set<String> enchantments = new HashSet<>();

    public static void registerEnchantment(String name) { enchantments.add(name.toLowerCase()); }

    public static boolean isAnEnchantment(String name) { return enchantments.contains(name.toLowerCase()); }

    /** The item with the enchantment added to its lore, as the plugin shows its enchantments. */
    public static ItemStack applyEnchant(String name, int level, ItemStack item) {
        ItemStack result = item.clone();
        org.bukkit.inventory.meta.ItemMeta meta = result.getItemMeta();
        java.util.List<String> lore = meta.hasLore() ? new java.util.ArrayList<>(meta.getLore()) : new java.util.ArrayList<>();
        lore.add(name + " " + level);
        meta.setLore(lore);
        result.setItemMeta(meta);
        return result;
    }
}
