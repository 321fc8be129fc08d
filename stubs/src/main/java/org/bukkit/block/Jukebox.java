// Stand-in for the Bukkit/Paper server API: Jukebox, a jukebox block's state, with the members the plugin calls.
package org.bukkit.block;

import org.bukkit.inventory.ItemStack;

public interface Jukebox extends BlockState {
    boolean isPlaying();

    /** The record inside, air when there is none. */
    ItemStack getRecord();
}
