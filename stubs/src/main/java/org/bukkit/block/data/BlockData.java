// Stand-in for the Bukkit/Paper server API: BlockData, a block's type with its states, with the members the plugin calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    String getAsString();

    BlockData clone();
    boolean matches(BlockData data);
}
