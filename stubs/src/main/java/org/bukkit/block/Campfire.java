// Stand-in for the Bukkit/Paper server API: Campfire, a campfire block's state, with the members the plugin calls.
package org.bukkit.block;

import org.bukkit.inventory.ItemStack;

public interface Campfire extends BlockState {
    /** The item on the slot (0 to 3), null when it is empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Writes this state back into the block. */
    boolean update();
}
