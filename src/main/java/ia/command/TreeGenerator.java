/*
 * Version-specific tree growing. generateTree reports whether a tree grew and hands the tree's
 * blocks to a BlockDataSetter.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.TreeType;

public interface TreeGenerator<T> {
    @Deprecated
    boolean generateTreeLegacy(Location loc, T world, TreeType type, boolean bees);
    boolean generateTree(Location loc, TreeType type, BlockDataSetter setter, boolean onSurface);
}
