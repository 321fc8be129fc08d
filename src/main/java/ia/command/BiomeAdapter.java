/*
 * Declares the biome operations that version-specific adapters implement: lookup by namespace and
 * name, reading a block's biome, setting biomes, and resending a chunk to a player.
 */
package ia.command;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Contains utilities to handle datapack biomes
 *
 * @param <T> Chunk type
 */
public interface BiomeAdapter<T> {

    Object lookupBiome(String namespace, String biome);

    default String getBiomeKey(Block block) {
        return null;
    }

    void setBiome(Block block, String namespace, String biome);

    void setBiomeAt(Location location, String namespace, String biome, boolean refresh);

    void refreshChunk(Chunk chunk, Player player);

    /**
     * An arithmetic shift by 4 turns block X and Z into chunk coordinates, flooring negatives: x =
     * 35 gives 2, x = -1 gives -1.
     */
    default void refreshChunkAt(World world, int x, int z, Player player) {
        refreshChunk(world.getChunkAt(x >> 4, z >> 4), player);
    }
}
