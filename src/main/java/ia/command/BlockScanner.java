/*
 * Defines the scanning and key-conversion operations that version-specific implementations supply.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public interface BlockScanner {
    boolean isSupported(World world);

    /**
     * Implementations that do not override this return a new empty list.
     */
    default List<Block> findBlocks(Chunk chunk, int minY, int maxY) {
        return new ArrayList<>();
    }

    List<Location> findHiddenBlocks(Chunk chunk);

    List<Location> findNoteBlocks(Location location);

    @Nullable
    Object biomeKey(Block block);

    Object toMinecraftKey(NamespacedKey key);
}
