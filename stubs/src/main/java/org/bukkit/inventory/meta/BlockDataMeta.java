// Stand-in for the Bukkit/Paper server API: BlockDataMeta, with the members the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.block.data.BlockData;

public interface BlockDataMeta extends ItemMeta {
    void setBlockData(BlockData blockData);
}
