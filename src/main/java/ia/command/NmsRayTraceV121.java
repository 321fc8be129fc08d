/*
 * Checks the blocks around an entity's bounding box against a type set, and ray-traces blocks
 * between two locations, using the internal classes of the server registered for Version.v1_21.
 * checkEntityInBlocks widens the entity's box into two integer corners for checkBlocksInBox, which
 * walks every cell between them. rayTraceBlock runs separately and gives back the hit point.
 */
package ia.command;

import java.util.HashSet;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.RayTrace;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftEntity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = RayTraceProvider.class, version = Version.v1_21)
public class NmsRayTraceV121 implements RayTraceProvider<BlockPosition, Entity> {
    @Override
    public BlockMatchResult checkBlocksInBox(Entity entity, BlockPosition minPos, BlockPosition maxPos, HashSet types) {
        // Cleared as soon as a state with i() false appears. If no match occurs, it decides
        // whether the result is NOTHING or ANOTHER_BLOCK.
        boolean onlyAir = true;
        World world = entity.dO();
        // A single mutable position is moved to each cell, so the loops allocate no positions.
        BlockPosition.MutableBlockPosition neighbor = new BlockPosition.MutableBlockPosition();
        // If world.a(minPos, maxPos) is false, the loops are skipped and NOTHING is returned.
        if (world.a(minPos, maxPos)) {
            // All three ranges include both ends; for example, corners (2,10,2) and (3,11,3) visit
            // 8 cells.
            for(int i = minPos.u(); i <= maxPos.u(); ++i) {
                for(int j = minPos.v(); j <= maxPos.v(); ++j) {
                    for(int k = minPos.w(); k <= maxPos.w(); ++k) {
                        neighbor.d(i, j, k);
                        IBlockData blockData = world.a_(neighbor);
                        // A state whose i() is true is passed over, so it counts neither as a
                        // block nor as a match.
                        if (!blockData.i()) {
                            onlyAir = false;
                            // The raw set is searched for b() of the state. The first match ends
                            // the walk with MATCHED_BLOCK.
                            if (types.contains(blockData.b())) {
                                return BlockMatchResult.MATCHED_BLOCK;
                            }
                        }
                    }
                }
            }
        }
        if (onlyAir) {
            return BlockMatchResult.NOTHING;
        } else {
            return BlockMatchResult.ANOTHER_BLOCK;
        }
    }

    @Override
    public BlockMatchResult checkEntityInBlocks(org.bukkit.entity.Entity bukkitEntity, HashSet types) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        AxisAlignedBB bb = entity.cK();
        // The box values a, b and c each lose 0.001 and d, e and f each gain 0.001 before
        // MathHelper.a converts them into the two integer corners.
        return checkBlocksInBox(entity, new BlockPosition(MathHelper.a(bb.a - 0.001D), MathHelper.a(bb.b - 0.001D), MathHelper.a(bb.c - 0.001D)), new BlockPosition(MathHelper.a(bb.d + 0.001D), MathHelper.a(bb.e + 0.001D), MathHelper.a(bb.f + 0.001D)), types);
    }

    @Override
    @Nullable
    public Vector rayTraceBlock(Location start, Location end, boolean applyShapeCollision) {
        // Only start's world is used. applyShapeCollision selects block option a and its absence
        // selects option b, fluid option c is fixed, and the entity argument is null.
        MovingObjectPositionBlock raytraceblock = ((CraftWorld) start.getWorld()).getHandle().a(new RayTrace(new Vec3D(start.getX(), start.getY(), start.getZ()), new Vec3D(end.getX(), end.getY(), end.getZ()), applyShapeCollision ? RayTrace.BlockCollisionOption.a:RayTrace.BlockCollisionOption.b, RayTrace.FluidCollisionOption.c, (Entity)null));
        // Type a means null is returned. For any other type, the Vector is built from the c, d and
        // e fields of e().
        if (raytraceblock.c() == MovingObjectPosition.EnumMovingObjectType.a) {
            return null;
        } else {
            return new Vector(raytraceblock.e().c, raytraceblock.e().d, raytraceblock.e().e);
        }
    }
}
