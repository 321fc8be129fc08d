/*
 * Contract for block checks around an entity and for block ray tracing; T is an implementation's
 * position type and N its entity type.
 */
package ia.command;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public interface RayTraceProvider<T, N> {
    BlockMatchResult checkBlocksInBox(N entity, T minPos, T maxPos, HashSet types);

    BlockMatchResult checkEntityInBlocks(Entity entity, HashSet types);

    @Nullable
    Vector rayTraceBlock(Location start, Location end, boolean applyShapeCollision);
}
