// Stand-in for the Denizen plugin's API: ItemTag, an item in Denizen scripts, with the members the plugin calls.
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import org.bukkit.inventory.ItemStack;

public class ItemTag implements ObjectTag {
    private final ItemStack item;

    public ItemTag(ItemStack item) {
        this.item = item;
    }
}
