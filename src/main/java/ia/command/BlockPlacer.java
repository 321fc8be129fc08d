package ia.command;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * The boolean flag is named punch here; implementations treat it as applyPhysics.
 */
public interface BlockPlacer
{
    boolean placeAt(Block block, boolean punch);
    boolean placeAtLocation(Location location);
    boolean breakAt(Block block);
    boolean canPlaceAt(Block block);
    boolean tryPlaceAt(Block block, boolean punch);
}
