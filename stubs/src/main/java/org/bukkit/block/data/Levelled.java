// Stand-in for the Bukkit/Paper server API: Levelled block data, with the members the plugin calls.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    void setLevel(int level);
}
