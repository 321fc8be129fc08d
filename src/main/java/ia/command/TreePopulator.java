/*
 * Grows configured trees in newly generated chunks of one world by acting as one of the world's
 * populators. populate calls tryPlace iterations times for each entry. Each call rolls the chance,
 * picks a random centre and height, and tries amount spots around them, growing a tree where the
 * entry allows. While a call runs, the chunk's key sits in the static placedChunkKeys, so isPlaced
 * reports true for that chunk.
 */
package ia.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;

public class TreePopulator extends PopulatorBase<TreeType2> {
    public static final String TREE_NAME = "tree_populator";
    public static List<TreePopulator> instances = new ArrayList<>();
    /**
     * Static and shared by all worlds; keys depend only on chunk X and Z.
     */
    public static HashSet<Integer> placedChunkKeys = new HashSet<>();

    public TreePopulator(World world) {
        super(world);
    }

    @Override
    protected String getTypeName() {
        return TREE_NAME;
    }

    public void populate(@NotNull World world, @NotNull Random r, @NotNull Chunk chunk) {
        for (TreeType2 entry : entries) {
            for (int i = 0; i < entry.iterations; i++) {
                tryPlace(chunk, r, entry);
            }
        }
    }

    public static boolean isPlaced(int chunkX, int chunkZ) {
        return placedChunkKeys.contains(chunkKey(chunkX, chunkZ));
    }

    @Override
    public void generateFeatures() {
        World world = getWorld();
        if (world == null) {
            ConsoleLog.log("World is null in WorldTreePopulator. This is a bug.");
            return;
        }
        // Called once per entry and again at reload: the world holds each populator once.
        if (!world.getPopulators().contains(this))
            world.getPopulators().add(this);
    }

    @Override
    public void clearEntries() {
        World world = getWorld();
        if (world == null) {
            ConsoleLog.log("World is null in WorldTreePopulator. This is a bug.");
            return;
        }
        world.getPopulators().remove(this);
        super.clearEntries();
    }


    /**
     * For example, X 1 and Z 2 give 65536 ^ 2 = 65538.
     */
    private static int chunkKey(int X, int Z) {
        return Z ^ (X << 16);
    }

    private boolean tryPlace(Chunk chunk, Random r, TreeType2 entry) {
        double chance = ArgUtils.randomDouble();
        // chance is a fraction from zero to one, the entry's chance is a percentage (-1 means always).
        if (entry.chance != -1.0) {
            if ((chance * 100) > entry.chance) return false;
        }

        int worldX = r.nextInt(15);
        int treeY = 1;
        // When both heights are 0 the tree height stays at 1, which clampY then moves up to the
        // world's minimum if needed.
        if (entry.minHeight != 0 || entry.maxHeight != 0) {
            treeY = ArgUtils.randomBetween(r, entry.minHeight, entry.maxHeight);
        }
        treeY = clampY(treeY);
        int worldZ = r.nextInt(15);
        // The key is added before any tree grows and removed after the loop, so it is present
        // during every growTree call for this chunk.
        placedChunkKeys.add(chunkKey(chunk.getX(), chunk.getZ()));

        boolean success = false;
        for (int i = 0; i < entry.amount; i++) {
            // The horizontal spread is amount/2, offset by amount/4; the vertical spread is
            // amount/4, offset by amount/8. For example, amount 16 gives x and z offsets of -4..3
            // and y offsets of -2..1.
            Block worldBlock = chunk.getBlock(
                    clampCoord(worldX + r.nextInt(orDefault(entry.amount / 2, 1)) - (entry.amount / 4)) & 15,
                    clampY(treeY + r.nextInt(orDefault(entry.amount / 4, 1)) - (entry.amount / 8)),
                    clampCoord(worldZ + r.nextInt(orDefault(entry.amount / 2, 1)) - (entry.amount / 4)) & 15);

            // growTree runs whenever canSpawnAt passes; the log setting only decides whether a
            // grown tree is reported.
            if (entry.canSpawnAt(worldBlock) && entry.growTree(worldBlock) && Config.logTreePopulatorGeneration)
                ConsoleLog.log("Spawned " + entry.item.getNamespacedID() + " tree at " + BlockPermissions.formatBlock(worldBlock) + " in world " + chunk.getWorld().getName() + " " + BlockPermissions.describeBlock(worldBlock));
        }
        placedChunkKeys.remove(chunkKey(chunk.getX(), chunk.getZ()));
        return success;
    }

    int orDefault(int Object, int fallback) {
        if (Object <= 0) return fallback;
        return Object;
    }

    int clampCoord(int x) {
        if (x < 0) return 0;
        return Math.min(x, 15);
    }

    /**
     * Keeps y within the inherited world height limits, worldMinHeight..worldMaxHeight.
     */
    int clampY(int y) {
        if (y > worldMaxHeight) return worldMaxHeight;
        else if (y < worldMinHeight) return worldMinHeight;
        return y;
    }
}
