/*
 * A Bukkit chunk populator that spreads BlockPopulator2 veins, with one instance per world kept in
 * worldPopulators. Entries are registered through BlockPopulator2.addToWorld, and generateFeatures
 * adds this object to the world's populator list. For each new chunk, populate rolls every entry's
 * chance, picks vein centres and tries each block against the replaceable and spawn checks.
 * clearEntries removes the hook and empties both entry collections.
 */
package ia.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;

public class WorldBlockPopulator extends PopulatorBase<BlockPopulator2> {
    public static final String TYPE_ID = "block_populator";
    public static List<WorldBlockPopulator> worldPopulators = new ArrayList<>();

    /**
     * Entries grouped by their block's numericId; several entries for the same block share one
     * list.
     */
    public final Map<Integer, List<BlockPopulator2>> populatorsByTier;

    public WorldBlockPopulator(World world) {
        super(world);
        populatorsByTier = new HashMap<>();
    }

    @Override
    protected String getTypeName() {
        return TYPE_ID;
    }

    @Override
    public void register(BlockPopulator2 entry) {
        super.register(entry);
        populatorsByTier.computeIfAbsent(entry.item.numericId, k -> new ArrayList<>()).add(entry);
    }

    @Override
    public void generateFeatures() {
        final World world = getWorld();
        if (world == null) {
            ConsoleLog.info("World is null in WorldTreePopulator. This is a bug.");
            return;
        }

        // Once in the world's populator list, Bukkit calls populate for newly generated chunks.
        // Called once per entry and again at reload: the world holds each populator once.
        if (!world.getPopulators().contains(this))
            world.getPopulators().add(this);
    }

    @Override
    public void clearEntries() {
        final World world = getWorld();
        if (world == null) {
            ConsoleLog.info("World is null in WorldTreePopulator. This is a bug.");
            return;
        }
        world.getPopulators().remove(this);
        super.clearEntries();
        populatorsByTier.clear();
    }

    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk source) {
        for (BlockPopulator2 entry : entries) {
            // A chance of -1 always spawns; otherwise the roll is a percentage, e.g. chance 25
            // runs when nextDouble gives 0.2 (20) and skips at 0.3 (30), and a chance of 100 or
            // more always passes.
            if (entry.chance != -1 && random.nextDouble() * 100 > entry.chance) {
                continue;
            }
            this.populateVeins(random, entry, source);
        }
    }

    private void populateVeins(@NotNull Random random, BlockPopulator2 entry, @NotNull Chunk source) {
        for (int i = 0; i < entry.veinsPerChunk; i++) {
            this.placeVein(source, random, entry);
        }
    }

    private void placeVein(Chunk chunk, Random random, BlockPopulator2 entry) {
        // x and z lie in 0..15 within the chunk; y is drawn between the entry's heights and
        // clamped to the world's limits.
        final int x = random.nextInt(16);
        final int y = this.clamp(ArgUtils.randomBetween(random, entry.minHeight, entry.maxHeight));
        final int z = random.nextInt(16);

        // Scatter the vein blocks around the chosen point, wrapping x/z inside the chunk
        for (int i = 0; i < entry.amount; i++) {
            // Addition and subtraction bind tighter than the & mask, so each whole offset sum is
            // masked into 0..15. With amount 8, x gets nextInt(4)-2 in -2..1, so x=0 with offset
            // -2 wraps to 14, while y gets nextInt(2)-1 and is clamped.
            final Block spawnAt = chunk.getBlock(
                    x + random.nextInt(Math.max(entry.amount / 2, 2)) - (entry.amount / 4) & 15,
                    this.clamp(y + random.nextInt(Math.max(entry.amount / 4, 2)) - (entry.amount / 8)),
                    z + random.nextInt(Math.max(entry.amount / 2, 2)) - (entry.amount / 4) & 15
            );
            this.trySpawnAt(spawnAt, chunk, entry);
        }
    }

    private void trySpawnAt(Block location, Chunk chunk, BlockPopulator2 populator) {
        // Both the replaceable-material set and the inherited canSpawnAt check must pass;
        // otherwise the block is left alone.
        if (!populator.isReplaceable(location) || !populator.canSpawnAt(location)) {
            return;
        }
        populator.spawnAt(location);
        if (Config.logBlockPopulatorGeneration) {
            ConsoleLog.info("Spawned " + populator.item.getNamespacedID() + " custom block at " + BlockPermissions.formatBlock(location) + " in world " + chunk.getWorld().getName() + " " + BlockPermissions.describeBlock(location));
        }
    }

    /**
     * The bounds come from the inherited worldMinHeight and worldMaxHeight fields; values outside
     * them are pinned to the nearer limit.
     */
    int clamp(int y) {
        if (y > worldMaxHeight) {
            return worldMaxHeight;
        }
        if (y < worldMinHeight) {
            return worldMinHeight;
        }
        return y;
    }

}
