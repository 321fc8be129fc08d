package dev.lone.itemsadder.Core.OtherPlugins.mmoitems;

import ia.command.CustomItem;
import java.util.HashMap;
import java.util.Map;
import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Links custom items to MMOItems items (`mmoitem.type` and `mmoitem.id` of an item's config) when
 * MMOItems is installed: each stack of a linked item takes the MMOItems item's lore, and its name when
 * `mmoitem.use_mmoitem_displayname` is set.
 */
public class MmoItemsHook {
    private record Link(String type, String id, boolean useDisplayName) {}

    private static final Map<String, Link> links = new HashMap<>();

    public static void injectMmoItem(CustomItem customItem, String type, String id, boolean useDisplayName) {
        if (type == null || id == null || !Bukkit.getPluginManager().isPluginEnabled("MMOItems")) {
            return;
        }
        links.put(customItem.getNamespacedID(), new Link(type, id, useDisplayName));
        injectMmoItem(customItem);
    }

    public static void injectMmoItem(ItemStack stack) {
        Link link = links.isEmpty() ? null : links.get(CustomItem.getNamespacedIdOf(stack));
        if (link == null) {
            return;
        }
        ItemStack mmoItem = MMOItems.plugin.getItem(Type.get(link.type()), link.id());
        if (mmoItem == null) {
            return;
        }
        ItemMeta meta = stack.getItemMeta();
        ItemMeta mmoMeta = mmoItem.getItemMeta();
        meta.setLore(mmoMeta.getLore());
        if (link.useDisplayName()) {
            meta.setDisplayName(mmoMeta.getDisplayName());
        }
        stack.setItemMeta(meta);
    }
}
