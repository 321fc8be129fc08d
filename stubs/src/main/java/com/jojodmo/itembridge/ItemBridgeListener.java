// Stand-in for the ItemBridge plugin's API: ItemBridgeListener, which answers for the items of a namespace, with the members the plugin implements.
package com.jojodmo.itembridge;

import org.bukkit.inventory.ItemStack;

public interface ItemBridgeListener {
    /** The item of this id, or null when the id is unknown. */
    ItemStack fetchItemStack(String item);

    boolean isItem(ItemStack stack, String item);
}
