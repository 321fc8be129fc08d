/*
 * Callback that writes one block data value onto a given block and returns a boolean result.
 */
package ia.command;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.jetbrains.annotations.NotNull;

public interface BlockDataSetter {
    boolean setBlockData(Block block, @NotNull BlockData data);
}
