/*
 * Adds surface decorations to newly generated chunks of one world by acting as one of the world's
 * populators. register stores each entry and indexes it by the item's numeric id; generateFeatures
 * attaches the populator and clearEntries detaches it. For each chunk, every entry gets one
 * tryPlace. tryPlace rolls the entry's chance and then, for each of amount placements, tries up to
 * eight columns near a random point, placing one block above the highest motion-blocking, non-leaf
 * block.
 */
package ia.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.jetbrains.annotations.NotNull;

public class SurfaceDecorator extends PopulatorBase<SurfaceDecorator2> {
    public static final String TYPE_NAME = "surface_decorator";
    public static List<SurfaceDecorator> instances = new ArrayList<>();
    /**
     * Entries whose items share a numeric id share one list here; clearEntries in this class does
     * not empty this map.
     */
    public Map<Integer, List<SurfaceDecorator2>> decorationsByKey = new HashMap<>();

    public SurfaceDecorator(World world) {
        super(world);
    }

    @Override
    protected String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void generateFeatures() {
        World world = getWorld();
        // Without a world nothing is attached, so no chunk is decorated.
        if (world == null) {
            ConsoleLog.log("World is null in SurfaceDecorator. This is a bug.");
            return;
        }
        // Registered as a populator, so populate is called only for chunks generated after this
        // point.
        // Called once per entry and again at reload: the world holds each populator once.
        if (!world.getPopulators().contains(this))
            world.getPopulators().add(this);
    }

    @Override
    public void clearEntries() {
        World world = getWorld();
        if (world == null) {
            ConsoleLog.log("World is null in SurfaceDecorator. This is a bug.");
            return;
        }
        world.getPopulators().remove(this);
        super.clearEntries();
    }

    @Override
    public void register(SurfaceDecorator2 tableEntry) {
        super.register(tableEntry);
        // Each entry is indexed by the numeric id of its item.
        decorationsByKey.computeIfAbsent(tableEntry.item.numericId, i -> new ArrayList<>()).add(tableEntry);
    }


    /**
     * The world's generator supplies r for positions, but the chance roll uses ArgUtils' random
     * source.
     */
    public void populate(@NotNull World world, @NotNull Random r, @NotNull Chunk chunk) {
        for (SurfaceDecorator2 entry : entries) {
            tryPlace(chunk, r, entry);
        }
    }

    private boolean tryPlace(Chunk chunk, Random r, SurfaceDecorator2 entry) {
        double chance = ArgUtils.randomDouble();
        // chance is a fraction from zero to one, the entry's chance is a percentage (-1 means always).
        if (entry.chance != -1) {
            if ((chance * 100) > entry.chance) {
                return false;
            }
        }

        // nextInt(15) gives 0..14, so the random centre is never at x or z 15.
        int worldX = r.nextInt(15);
        int worldZ = r.nextInt(15);
        boolean success = false;
        int tries = 0;
        Block b = null;
        Block under = null;
        int worldY = 0;
        int blockX = 0;
        int blockZ = 0;
        for (int i = 0; i < entry.amount; i++) {
            // Each placement gets up to eight attempts; tries is reset after every placement.
            while (!success && tries < 8) {
                tries++;
                // The spread is amount/2, but never below 1, and subtracting amount/4 centres it.
                // For example, amount 8 gives offsets -2..1, and a centre of 14 gives 12..15,
                // clamped to 0..15.
                final int hracks = orDefault(entry.amount / 2, 1);
                blockX = clampCoord(worldX + r.nextInt(hracks) - (entry.amount / 4)) & 15;
                blockZ = clampCoord(worldZ + r.nextInt(hracks) - (entry.amount / 4)) & 15;
                // Adding 1 picks the first block above the topmost motion-blocking non-leaf block.
                worldY = InstrumentMapper.getHighestY(chunk, blockX, blockZ, HeightMap.MOTION_BLOCKING_NO_LEAVES) + 1;

                success = false;
                if (worldY <= entry.maxHeight) {
                    if (worldY >= entry.minHeight) {
                        b = chunk.getBlock(blockX, worldY, blockZ);
                        under = b.getRelative(BlockFace.DOWN);
                        if (!entry.allowOnSpecialBlocks && InstrumentMapper.isSpecialBlock(under)) {
                            // A special block underneath still uses up one of the eight attempts.
                            continue;
                        }
                        success = isPlaceable(b) && entry.canSpawnAt(b) && entry.isMaterialAllowed(under.getType());
                    }
                }
            }

            if (success) {
                entry.spawnAt(b);
                if (Config.logSurfaceDecoratorGeneration) {
                    ConsoleLog.log("Spawned " + entry.item.getNamespacedID() + " surface decoration at " + BlockPermissions.formatBlock(chunk.getBlock(blockX, worldY, blockZ)) + " in world " + chunk.getWorld().getName() + " " + BlockPermissions.describeBlock(chunk.getBlock(blockX, worldY, blockZ)));
                }
            }
            tries = 0;
            success = false;
        }
        return success;
    }

    private boolean isPlaceable(Block block) {
        return block.getType().isAir() || InstrumentMapper.getInstance().isReplaceable(block.getType());
    }

    /**
     * Replaces a zero or negative value with the default, which keeps Random.nextInt from
     * receiving a non-positive bound.
     */
    public static int orDefault(int entryObject, int defaultValue) {
        if (entryObject <= 0) {
            return defaultValue;
        }
        return entryObject;
    }

    /**
     * Clamps a coordinate into the chunk's local 0..15 range.
     */
    public static int clampCoord(int x) {
        if (x < 0) {
            return 0;
        }
        return Math.min(x, 15);
    }
}
