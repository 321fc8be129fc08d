// Stand-in for the Bukkit/Paper server API: BlockPopulator, a world populator run on newly generated chunks, with the members the plugin calls.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;

public abstract class BlockPopulator {
    /** Called once for each chunk generated after the populator joined the world's list. */
    public void populate(World world, Random random, Chunk source) {
    }
}
