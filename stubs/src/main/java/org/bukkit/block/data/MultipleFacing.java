// Stand-in for the Bukkit/Paper server API: MultipleFacing block data, with the members the plugin calls.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface MultipleFacing extends BlockData {
    void setFace(BlockFace face, boolean has);
}
