// Stand-in for the Bukkit/Paper server API: Chunk, with the members the plugin calls.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();
}
