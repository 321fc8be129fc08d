// Stand-in for the Mimic plugin's API: BukkitItemsRegistry, a source of items that Mimic finds through the services manager, with the members the plugin implements.
package ru.endlesscode.mimic.items;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;

public interface BukkitItemsRegistry {
    String getId();

    Collection<String> getKnownIds();

    boolean isItem(ItemStack item);

    String getItemId(ItemStack item);

    /** The item of this id, amount stacked, or null when the id is unknown. */
    ItemStack getItem(String itemId, Object payload, int amount);
}
