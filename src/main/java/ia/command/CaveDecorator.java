/*
 * Places configured decorations in the open blocks of caves as chunks of one world are populated.
 * Each registered entry can widen the height band minY..maxY that is scanned. generateFeatures
 * starts a chunk-populate listener, and clearEntries stops it before the entries are emptied. For
 * each chunk, one scan result is shared by every entry. tryPlace then rolls the entry's chance,
 * takes a start index from pickStartIndex and walks forward, placing decorations up to a random
 * count.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.world.ChunkPopulateEvent;

public class CaveDecorator extends PopulatorBase<CaveDecorator2> implements Lifecycle {
    private static final String CAVE_NAME = "cave_decorator";
    public static List<CaveDecorator> instances = new ArrayList<>();
    /**
     * minY and maxY start at 0 and 255, and register only ever widens them, so the scan always
     * covers at least that band. For example, entries spanning 10..40 and -32..60 leave the band
     * at -32..255.
     */
    int minY = 0;
    int maxY = 255;
    private boolean listening;

    public CaveDecorator(World world) {
        super(world);
    }

    @Override
    protected String getTypeName() {
        return CAVE_NAME;
    }

    @Override
    public void generateFeatures() {
        // Listening starts only here, so a decorator that was constructed but never enabled places
        // nothing. Called once per entry and again at reload: the listener registers once.
        if (listening)
            return;
        listening = true;
        EventBus.register(this, Main.getPlugin2());
    }

    @Override
    public void clearEntries() {
        // Lifecycle.super is needed to call the interface's default unregister. This method leaves
        // minY and maxY as they are, so a later set of entries scans at least the old band.
        Lifecycle.super.unregister();
        super.clearEntries();
    }

    @Override
    public void register(CaveDecorator2 tableEntry) {
        super.register(tableEntry);

        if (tableEntry.minHeight < minY) {
            minY = tableEntry.minHeight;
        }
        if (tableEntry.maxHeight > maxY) {
            maxY = tableEntry.maxHeight;
        }
    }

    @EventHandler
    private void onChunkPopulate(ChunkPopulateEvent e) {
        // The listener receives populate events from every world; events from any world other than
        // the one this decorator was built for are ignored.
        if (!e.getWorld().equals(worldRef.get())) {
            return;
        }

        // air blocks of the chunk between the lowest and highest configured heights
        List blocksInChunk = ScannerFacade.getInstance().scanner.findBlocks(e.getChunk(), minY, maxY);

        // All entries share one scan. Each entry narrows it to its own minHeight..maxHeight in
        // pickStartIndex.
        for (CaveDecorator2 entry : entries) {
            tryPlace(blocksInChunk, e.getChunk(), ArgUtils.random, entry);
        }
    }

    private boolean tryPlace(List<Block> blocksInChunk, Chunk chunk, Random r, CaveDecorator2 entry) {
        double chance = ArgUtils.randomDouble();
        // chance is a fraction from zero to one, the entry's chance is a percentage (-1 means always).
        if (entry.chance != -1) {
            // For example, with an entry chance of 25, a roll of 0.3 gives 30 > 25, so the entry
            // is skipped; about a quarter of chunks pass.
            if ((chance * 100) > entry.chance) {
                return false;
            }
        }

        // nextInt returns 0..amount-1, so amount must be positive or Random throws
        // IllegalArgumentException.
        int randomWorldTries = r.nextInt(entry.amount); // decorations per chunk
        int tries = 0;
        Integer startingIndex = pickStartIndex(blocksInChunk, entry, randomWorldTries, r);
        if (startingIndex == null) {
            return false;
        }

        boolean success = false;
        // The walk ends at the end of the list or once tries reaches the target. Skipped blocks
        // don't count, so a sparse chunk can end with fewer placements.
        for (int i = startingIndex; i < blocksInChunk.size() && tries < randomWorldTries; i++) {

            Block b = blocksInChunk.get(i);
            Block under = b.getRelative(BlockFace.DOWN);

            if (!entry.allowOnSpecialBlocks && InstrumentMapper.isSpecialBlock(under)) {
                continue;
            }

            if (entry.position == DecoratorPosition.SURFACE) {
                // Surface means that the block under must be SOLID
                if (!under.getType().isSolid()) {
                    continue;
                }
            } else if (entry.position == DecoratorPosition.CEILING) {
                // Ceiling means that the block above must be SOLID
                if (!b.getRelative(BlockFace.UP).getType().isSolid()) {
                    continue;
                }
            }

            // Place on an air or replaceable block
            if (isPlaceable(b) && entry.canSpawnAt(b) && entry.isMaterialAllowed(under.getType())) {
                entry.spawnAt(b);
                if(!success){
                    success = true;
                }
                // tries counts successful placements only, and it is what bounds the loop against
                // randomWorldTries.
                tries++;
            }
            if (success && Config.logCaveDecoratorGeneration) {
                ConsoleLog.log("Spawned " + entry.item.getNamespacedID() + " cave decoration at " + BlockPermissions.formatBlock(b) + " in world " + chunk.getWorld().getName() + " " + BlockPermissions.describeBlock(b) + " - scanned " + blocksInChunk.size() + " AIR blocks.");
            }
        }
        return success;
    }

    private boolean isPlaceable(Block block) {
        return block.getType().isAir() || InstrumentMapper.getInstance().isReplaceable(block.getType());
    }

    /**
     * Returns an index into the scanned list where the forward walk may start, or null when the
     * list or the entry's height band gives no usable start.
     */
    private static Integer pickStartIndex(List<Block> blocksInChunk, CaveDecorator2 entry, int randomWorldTries, Random r) {
        // The random start is drawn from a range that leaves randomWorldTries blocks after it. For
        // example, 100 blocks and a target of 5 give a start in 0..94. A list no longer than the
        // target uses its full size, and an empty list gives null.
        int listSize = blocksInChunk.size() - randomWorldTries;
        if (listSize <= 0) listSize = blocksInChunk.size();
        if (listSize <= 0) return null;  //listSize = 0

        int startingIndex = r.nextInt(listSize);
        Block overAir = blocksInChunk.get(startingIndex);
        int size = blocksInChunk.size();
        // When the random start lies outside the entry's height band, the code searches for the
        // first and last indices inside the band.
        if (overAir.getY() > entry.maxHeight || overAir.getY() < entry.minHeight) {
            Integer matchingMin = null;
            Integer matchingMax = null;
            for (int i = 0; i < size; i++) {
                Block aAir = blocksInChunk.get(i);
                if (aAir.getY() < entry.minHeight) {
                    continue;
                }
                if (aAir.getY() > entry.maxHeight) {
                    // Breaking at the first block above maxHeight treats the list as ordered by
                    // rising Y.
                    break;
                }
                if (aAir.getY() >= entry.minHeight) {
                    if (matchingMin == null) {
                        matchingMin = i;
                    }

                    if (aAir.getY() <= entry.maxHeight) {
                        matchingMax = i;
                    }
                }

            }

            if (matchingMin == null || matchingMax == null) {
                return null;
            }

            // The replacement start is drawn from [matchingMin, matchingMax). For example,
            // matching indices 20..35 give diff 15 and a start in 20..34. A band that matches only
            // one block gives diff 0 and returns null.
            int diff = matchingMax - matchingMin;
            if (diff <= 0) {
                return null;
            }
            int randomInRange = matchingMin + r.nextInt(diff);
            Block aAir = blocksInChunk.get(randomInRange);
            if ((aAir.getY() >= entry.minHeight) && (aAir.getY() <= entry.maxHeight)) {
                return randomInRange;
            }
            return null;
        }
        return startingIndex;
    }


}
