/*
 * Static entry point for ray tracing and block-touch checks. The first call creates the shared
 * instance, which gets its provider once from ConstructorFinder.getImplementation. The variants
 * without a flag pass true for shape collision.
 */
package ia.command;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public final class RayTraceUtil {
    private static RayTraceUtil instance;
    private final RayTraceProvider<?, ?> provider;

    RayTraceUtil() {
        provider = ConstructorFinder.getImplementation(RayTraceProvider.class);
    }

    private static RayTraceUtil getInstance() {
        if (instance == null) {
            instance = new RayTraceUtil();
        }
        return instance;
    }

    @Nullable
    public static Vector rayTrace(Location start, Location end) {
        return rayTraceBlocks(start, end, true);
    }

    @Nullable
    public static Vector rayTraceBlocks(Location start, Location end, boolean applyShapeCollision) {
        return getInstance().provider.rayTraceBlock(start, end, applyShapeCollision);
    }

    @Nullable
    public static Vector rayTraceDistance(Location start, double distance) {
        return rayTraceDistanceBlocks(start, distance, true);
    }

    @Nullable
    public static Vector rayTraceDistanceBlocks(Location start, double distance, boolean applyShapeCollision) {
        // The end point is start moved distance blocks along its normalized facing. From (0,64,0)
        // facing (0,0,1) with distance 5, it is (0,64,5); start itself is cloned, not changed.
        Location end = start.clone();
        end.add(start.getDirection().normalize().multiply(distance));
        return rayTraceBlocks(start, end, applyShapeCollision);
    }

    public static BlockMatchResult checkEntityTouching(Entity entity, HashSet types) {
        return getInstance().provider.checkEntityInBlocks(entity, types);
    }
}
