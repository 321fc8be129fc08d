package dev.lone.itemsadder.Core.OtherPlugins.enchants;

import ia.command.CustomItem;
import net.advancedplugins.ae.api.AEAPI;

/** Puts AdvancedEnchantments enchantments, named in an item's config, on custom items. */
public class AeWrapper {
    public static boolean isCustomEnchant(String name) {
        return AEAPI.isAnEnchantment(name);
    }

    public static void applyEnchant(CustomItem customItem, String name, int level) {
        customItem.setItemMeta(AEAPI.applyEnchant(name, level, customItem).getItemMeta());
    }
}
