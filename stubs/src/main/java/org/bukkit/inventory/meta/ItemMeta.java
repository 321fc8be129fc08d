// Stand-in for the Bukkit/Paper server API: ItemMeta, an item's data, with the members the plugin calls.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    ItemMeta clone();
}
