// Stand-in for the Bukkit/Paper server API: Campfire block data, with the members the plugin calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Campfire extends BlockData {
    boolean isLit();

    void setLit(boolean lit);

    void setSignalFire(boolean signalFire);
}
