/*
 * Keeps custom block data for one region of one world. The region file's chunk records are cached,
 * and each record holds block entries keyed by in-chunk coordinates plus per-chunk palettes that
 * map stored integer ids to names. Readers peek at chunks without creating them. Setters go
 * through getOrCreateChunk and getOrCreateBlockData, set the shared dirty flag, and let palette
 * lookups append new ids. Each chunk lookup through loadChunk records a timestamp, and the expiry
 * methods use those times to save the region and evict idle chunks or the whole region. Loading
 * and saving run under one lock, while cache hits skip it.
 */
package ia.command;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockDataStore {

    /**
     * 1 * 60 * 1000 = 60000 ms, so a chunk or the region counts as idle after one minute without
     * access.
     */
    private static final long EXPIRY_MILLIS = 1 * 60 * 1000L;

    /**
     * The value regionHash gives for this world and these region coordinates, computed once in the
     * constructor.
     */
    public final int hash;

    public final RegionStorage storage;
    public final ChunkMetaStore metaStore;
    public final World world;
    final String fileName;
    final int regionX, regionZ;

    /**
     * Last access time per chunk key; synchronized because it is written on every lookup,
     * including the unlocked cache-hit path of loadChunk.
     */
    private final Map<String, Long> accessTimes =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Time of the last access to any chunk in this region, read by isExpired.
     */
    private long lastTouch;
    /**
     * Only the write half of a read-write lock is kept, so it acts as one exclusive mutex around
     * chunk loading and saving.
     */
    private final Lock lock;
    /**
     * Set by every mutation and cleared by saveRegion just before writing; while false, saveRegion
     * drops the cache without writing anything.
     */
    final AtomicBoolean dirty = new AtomicBoolean();

    public BlockDataStore(final File file, final World world) throws IOException {
        this.world = world;

        this.lock = new ReentrantReadWriteLock().writeLock();
        this.fileName = file.getName();
        // The file name is split on dots and parts 1 and 2 are read as region coordinates:
        // "a.3.-2.b" gives regionX 3 and regionZ -2, while a name with fewer than three parts or
        // non-numeric parts throws.
        final String[] parts = this.fileName.split("\\.");
        this.regionX = Integer.parseInt(parts[1]);
        this.regionZ = Integer.parseInt(parts[2]);
        this.hash = regionHash(world, regionX, regionZ);

        try {
            this.lock.lock();
            // The meta store is built from the file's parent folder and loaded before the region
            // storage is opened.
            this.metaStore = new ChunkMetaStore(file.getParentFile());
            this.metaStore.load();
            this.storage = new RegionStorage(file);
        } finally {
            this.lock.unlock();
        }

        // Touching at creation keeps a freshly opened region from counting as expired before its
        // first access.
        this.touch();
    }

    public boolean hasChunk(final int x, final int z) {
        return this.peekChunk(x, z) != null;
    }

    public boolean hasChunkAt(final Chunk chunk) {
        return this.hasChunk(chunk.getX(), chunk.getZ());
    }

    public boolean isCustomBlock(final Block block) {
        return this.isCustomBlockAt(block.getLocation());
    }

    /**
     * An entry with block id 0 only carries attributes, as getOrCreateBlockEntry creates it, so it
     * is not treated as a custom block.
     */
    public boolean isCustomBlockAt(final Location location) {
        final Block2 data = this.findBlockEntryAt(location);
        return data != null && data.getBlockId() > 0;
    }

    @Nullable
    private Chunk2 peekChunk(final int x, final int z) {
        return this.loadChunk(x, z, false);
    }

    @Nullable
    private Chunk2 peekChunkAt(final Chunk chunk) {
        return this.peekChunk(chunk.getX(), chunk.getZ());
    }

    @NotNull
    private Chunk2 getOrCreateChunk(final int x, final int z) {
        return this.loadChunk(x, z, true);
    }

    @NotNull
    private Chunk2 getOrCreateChunkAt(final Chunk chunk) {
        return this.getOrCreateChunk(chunk.getX(), chunk.getZ());
    }

    /**
     * Returns the cached chunk when present, otherwise loads it under the lock. With orCreate
     * false, a chunk absent from storage yields null; with orCreate true, a missing one is created
     * with default content. A failure during loading is logged, and a fresh default chunk is
     * returned instead of the error propagating.
     */
    @Nullable
    public Chunk2 loadChunk( final int x,  final int z,  final boolean orCreate) {
        final String key = chunkKey(x, z);
        // Recorded before the cache check so that cache hits also refresh the chunk's and the
        // region's expiry timers.
        this.markAccessed(key);

        @Nullable
        Chunk2 c = this.storage.getLoaded(key);
        if (c != null) {
            return c;
        }

        try {
            this.lock.lock();
            // Timing is only reported when load logging is enabled and the duration reaches the
            // configured minimum.
            final Stopwatch stopwatch = new Stopwatch();

            if (!orCreate) {
                try {
                    //noinspection ConstantValue
                    if (false) throw new EOFException();
                    c = this.storage.load(key);
                } catch (EOFException e) {
                    c = Chunk2.createDefault();
                    ConsoleLog.warn("Empty chunk will be used to avoid problems for chunk " + key + " | " + describe());
                }
                // A null result means storage holds no chunk for this key; it falls through, and
                // null is returned after the lock is released.
                if (c != null) {
                    if (!Config.logBlockSaveLoad) return c;
                    final long loadedMs = stopwatch.elapsedMillis();
                    if (loadedMs >= Config.logBlockSaveLoadMinMs) {
                        ConsoleLog.debug("Loaded chunk '" + x + "," + z + "' of '" + this.getFileName() + "' in " + loadedMs + "ms | " + describe());
                    }
                    return c;
                }
            } else {
                // stays true only when the chunk was not newly created
                final AtomicBoolean loaded = new AtomicBoolean(true);

                // The factory only runs when storage has no chunk for the key, so it clears the
                // flag; a plain local variable could not be reassigned from inside the lambda,
                // hence the atomic holder.
                c = this.storage.loadOrCreate(key, k -> {
                    loaded.set(false);
                    if (Config.logBlockSaveLoad) {
                        ConsoleLog.debug("Created chunk '" + x + "," + z + "' " + describe());
                    }
                    return Chunk2.createDefault();
                });

                if (loaded.get() && Config.logBlockSaveLoad) {
                    final long loadedMs = stopwatch.elapsedMillis();
                    if (loadedMs >= Config.logBlockSaveLoadMinMs) {
                        ConsoleLog.debug("Loaded chunk '" + x + "," + z + "' in " + loadedMs + "ms | " + describe());
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable covers errors as well as exceptions, so a failed load never
            // reaches the caller.
            ConsoleLog.error("Failed to load chunk '" + x + ", " + z + "' | " + describe(), e);
            ConsoleLog.warn("Empty chunk will be used to avoid problems for chunk " + key + " | " + describe());
            return Chunk2.createDefault();
        } finally {
            this.lock.unlock();
        }
        return c;
    }

    @Nullable
    private Block2 findBlockEntry(final Chunk chunk, final int x, final int y, final int z) {
        final Chunk2 data = this.peekChunkAt(chunk);
        if (data == null) {
            return null;
        }
        return data.getBlock(blockKey(x, y, z));
    }

    @Nullable
    private Block2 findBlockEntryAt(final Location location) {
        return this.findBlockEntry(location.getChunk(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Nullable
    private Block2 findBlockEntryOf(Block block) {
        return this.findBlockEntry(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    @NotNull
    private Block2 getOrCreateBlockEntry(final Chunk chunk, final int x, final int y, final int z) {
        return this.getOrCreateBlockEntry(chunk.getX(), chunk.getZ(), x, y, z);
    }

    @NotNull
    private Block2 getOrCreateBlockEntry(final int chunkX, final int chunkZ, final int x, final int y, final int z) {
        final String key = blockKey(x, y, z);
        final Chunk2 data = this.getOrCreateChunk(chunkX, chunkZ);

        Block2 entry = data.getBlock(key);
        if (entry != null) {
            return entry;
        }

        entry = Block2.newDefault().setBlockId(0);

        this.dirty.set(true);
        data.putBlock(key, entry);
        return entry;
    }

    @NotNull
    private Block2 getOrCreateBlockEntryOf(Block block) {
        // Chunk coordinates come from shifting the world coordinates right by 4: block x -17 lies
        // in chunk -2.
        return this.getOrCreateBlockEntry(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ());
    }

    public boolean hasBlockEntry(final Chunk chunk, final int x, final int y, final int z) {
        final Chunk2 data = this.peekChunkAt(chunk);
        if (data == null) {
            return false;
        }
        return data.hasBlock(blockKey(x, y, z));
    }

    public boolean hasBlockEntryOf(final Block block) {
        return this.hasBlockEntry(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    @Nullable
    private AdditionalAttributes findBlockData(final Block block) {
        final Block2 entry = this.findBlockEntryOf(block);

        if (entry == null) {
            return null;
        }

        return entry.getAdditionalProperties();
    }

    private AdditionalAttributes getOrCreateBlockData(final Block block) {
        return this.getOrCreateBlockData(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ());
    }

    /**
     * Attributes are created lazily and attached to the entry, so later getters through
     * findBlockData see the same object.
     */
    private AdditionalAttributes getOrCreateBlockData(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ) {
        final Block2 entry = this.getOrCreateBlockEntry(chunkX, chunkZ, blockX, blockY, blockZ);
        AdditionalAttributes data = entry.getAdditionalProperties();

        if (data != null) {
            return data;
        }

        data = AdditionalAttributes.newDefault();
        this.dirty.set(true);
        entry.setAdditionalProperties(data);
        return data;
    }

    @Nullable
    public List<ItemStack> getItems(final Block block) {
        List<ItemStack> items = new ArrayList<>();
        final Inventory itemData = this.findItemData(block);
        if (itemData == null) {
            return null;
        } else if (itemData.getItems() != null && itemData.getItems().size() > 0) {
            for (String itemStack : itemData.getItems()) {
                items.add(NItem.compoundStrToBukkitItem(itemStack));
            }
        }
        return items;
    }

    @Nullable
    public ItemStack getFirstItem(final Block block) {
        final Inventory itemData = this.findItemData(block);
        if (itemData == null) {
            return null;
        } else if (itemData.getItems() != null && itemData.getItems().size() > 0) {
            return NItem.compoundStrToBukkitItem(itemData.getItems().get(0));
        }
        return null;
    }

    @Nullable
    Inventory findItemData(final Block block) {
        final Block2 entry = this.findBlockEntryOf(block);

        if (entry == null) {
            return null;
        }

        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return null;
        }

        return data.getInventory();
    }

    /**
     * True only when the block has attributes whose hasInventory reports true.
     */
    public boolean hasBlockFlag(final Block block) {
        final Block2 entry = this.findBlockEntryOf(block);

        if (entry == null) {
            return false;
        }

        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return false;
        }

        return data.hasInventory();
    }

    @Nullable
    public String getBlockName(final Block block) {
        return this.getBlockNameAt(block.getX(), block.getY(), block.getZ(), block.getChunk());
    }

    @Nullable
    public String getBlockNameAtLocation(final Location location) {
        return this.getBlockNameAt(location.getBlockX(), location.getBlockY(), location.getBlockZ(), location.getChunk());
    }

    /**
     * Id 0 marks an entry without a block name, so it yields null instead of a palette lookup.
     */
    @Nullable
    public String getBlockNameAt(final int x, final int y, final int z, final Chunk chunk) {
        final Block2 entry = this.findBlockEntry(chunk, x, y, z);

        if (entry == null) {
            return null;
        }

        final int id = entry.getBlockId();

        if (id == 0) {
            return null;
        }

        // The palette comes from the same chunk as the entry; a missing palette or an id absent
        // from it gives null.
        return this.blockNameOf(this.peekChunkAt(chunk), id);
    }

    /**
     * Looks up the value stored under an id in one of the chunk's palettes
     * @param type blocks, biomes or crops seeds
     * @param id the id to look up
     */
    @Nullable
    private String paletteValue(@NotNull final Chunk2 data, final PaletteType type, final int id) {
        Palette p;
        if (type == PaletteType.BLOCKS) {
            p = data.getBlocksPalette();
        } else if (type == PaletteType.BIOMES) {
            p = data.getBiomesPalette();
        } else if (type == PaletteType.CROPS_SEEDS) {
            p = data.getCropsSeedsPalette();
        } else {
            // A null type fails every comparison and ends here.
            throw new RuntimeException("Unknown palette! " + type);
        }
        if (p != null) {
            return p.lookup(id);
        }
        return null;
    }

    /**
     * Looks up the block name stored under an id in the blocks palette
     * @param data the {@link Chunk2}
     * @param id the id to look up
     */
    @Nullable
    private String blockNameOf(@NotNull final Chunk2 data, final int id) {
        return paletteValue(data, PaletteType.BLOCKS, id);
    }

    /**
     * Returns the id of a name in the blocks palette, adding it if missing
     * @param data the {@link Chunk2}
     * @param name the searching value
     */
    private int blockIdOf(final Chunk2 data, final String name) {
        return paletteIdOf(data, PaletteType.BLOCKS, name);
    }

    /**
     * Returns the id of a name in the given palette, adding it if missing
     * @param data the {@link Chunk2}
     * @param type the palette type
     * @param name the searching value
     */
    private int paletteIdOf(final Chunk2 data, final PaletteType type, final String name) {
        Palette blocksPalette = null;
        if (type == PaletteType.BLOCKS) {
            blocksPalette = data.getBlocksPalette();
        } else if (type == PaletteType.BIOMES) {
            blocksPalette = data.getBiomesPalette();
        } else if (type == PaletteType.CROPS_SEEDS) {
            blocksPalette = data.getCropsSeedsPalette();
        } else {
            throw new RuntimeException("Unknown palette! " + type);
        }
        Integer id = null;
        if (blocksPalette!= null) {
            // contains id -> name
            id = dev.lone.LoneLibs.S.findKey(blocksPalette.getData(), name);
            // Scans the palette's id-to-name entries and takes the id of the first entry whose
            // name equals the requested one.
            for(Map.Entry<Integer, String> entry : blocksPalette.getData().entrySet()) {
                if(entry.getValue().equals(name)) {
                    id = entry.getKey();
                    break;
                }
            }
            if (id == null) {
                // no value found. add a new one
                id = Math.max(1, blocksPalette.dataCount() + 1);
                addPaletteEntry(type, blocksPalette, id, name, null);
            }
        } else {
           // With no palette yet, the name gets id 1 and a newly created palette is attached to
           // the chunk.
           id = 1;
           addPaletteEntry(type, Palette.newInitialized(), id, name, data);
        }
        return id;
    }

    /**
     * An existing palette is changed in place and is already held by the chunk, so data is null
     * then. Only a newly created palette is handed to the chunk through the matching setter. Every
     * added entry marks the region dirty.
     */
    private void addPaletteEntry(final PaletteType type, Palette blocksPalette, Integer id, String name, @Nullable Chunk2 data) {
        dirty.set(true);
        blocksPalette.putData(id, name);
        if (data != null) {
            if (type == PaletteType.BLOCKS) {
                data.setBlocksPalette(blocksPalette);
            } else if (type == PaletteType.BIOMES) {
                data.setBiomesPalette(blocksPalette);
            } else if (type == PaletteType.CROPS_SEEDS) {
                data.setCropsSeedsPalette(blocksPalette);
            } else {
                throw new RuntimeException("Unknown palette! " + type);
            }
        }
    }

    /**
     * Reads the text stored through setSong on the block's attributes; null when the block has
     * none.
     */
    @Nullable
    public String getBiome(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return null;
        }

        return data.getSong();
    }

    /**
     * Creates the chunk, entry and attributes when they are missing, then stores the text through
     * setSong.
     */
    public void setBiome(final Block block, final String text) {
        this.dirty.set(true);
        this.getOrCreateBlockData(block).setSong(text);
    }

    public void setBiome(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final String text) {
        this.dirty.set(true);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setSong(text);
    }

    /**
     * Crop ids resolve through the chunk's crop seeds palette, with 0 meaning unset; the chunk is
     * found by shifting the block coordinates right by 4.
     */
    @Nullable
    public String getCrop(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);
        if (data == null) {
            return null;
        }
        final int id = data.getCropSeedId();
        if (id == 0) {
            return null;
        }
        final Chunk2 chunk = this.peekChunk(block.getX() >> 4, block.getZ() >> 4);
        if (chunk == null) {
            return null;
        }
        return paletteValue(chunk, PaletteType.CROPS_SEEDS, id);
    }

    /**
     * The name is added to the crop seeds palette first, or found there, and the resulting id is
     * stored, so equal names within a chunk share one palette entry.
     */
    public void setCrop(final Block block, final String name) {
        this.dirty.set(true);
        final int id = paletteIdOf(this.getOrCreateChunk(block.getX() >> 4, block.getZ() >> 4), PaletteType.CROPS_SEEDS, name);
        this.getOrCreateBlockData(block).setCropSeedId(id);
    }

    public void setCrop(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final String name) {
        this.dirty.set(true);
        final int id = paletteIdOf(this.getOrCreateChunk(chunkX, chunkZ), PaletteType.CROPS_SEEDS, name);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setCropSeedId(id);
    }

    /**
     * Returns the block name only for blocks whose attributes carry the liquid flag.
     */
    @Nullable
    public String getFlaggedBlockName(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return null;
        }

        if (!data.isLiquid()) {
            return null;
        }

        return this.getBlockName(block);
    }

    /**
     * Order matters: setBlockNameOfBlock replaces the whole entry and discards earlier attributes,
     * so the flag has to be set afterwards to survive.
     */
    public void setBlockNameAndFlag(final Block block, final String name) {
        this.setBlockNameOfBlock(block, name);
        this.getOrCreateBlockData(block).setLiquid(true);
    }

    /**
     * Collects the palette names of entries that are liquid-flagged and have a nonzero id.
     * Repeated names appear once per block. The list is empty, not null, when the chunk has no
     * data.
     */
    public List<String> listBlockNames(final Chunk chunk) {
        final List<String> names = new ArrayList<>();

        if (!this.hasChunkAt(chunk)) {
            return names;
        }

        final Chunk2 data = this.peekChunkAt(chunk);

        if (data == null) {
            return names;
        }

        final Iterator<Map.Entry<String, Block2>> iter = data.getBlocks().entrySet().iterator();

        while (iter.hasNext()) {
            final Map.Entry<String, Block2> entry = iter.next();
            final AdditionalAttributes properties = entry.getValue().getAdditionalProperties();

            if (properties == null) {
                continue;
            }

            if (!properties.isLiquid()) {
                continue;
            }

            final int id = entry.getValue().getBlockId();

            if (id == 0) {
                continue;
            }

            // A palette lacking this id adds null to the list.
            names.add(this.blockNameOf(data, id));
        }

        return names;
    }

    /**
     * Null when the chunk has no stored data; otherwise the world locations of every entry with a
     * nonzero id, rebuilt from the block keys.
     */
    @Nullable
    public List<Location> getAllBlocksLocationsList(final Chunk chunk) {
        if (!this.hasChunkAt(chunk)) {
            return null;
        }

        final Chunk2 data = this.peekChunkAt(chunk);

        if (data == null) {
            return null;
        }

        final List<Location> locations = new ArrayList<>();
        final Iterator<Map.Entry<String, Block2>> iter = data.getBlocks().entrySet().iterator();

        while (iter.hasNext()) {
            final Map.Entry<String, Block2> entry = iter.next();
            final int id = entry.getValue().getBlockId();
            if (id == 0) {
                continue;
            }
            locations.add(parseLocation(this.world, chunk, entry.getKey()));
        }

        return locations;
    }

    /**
     * Uses the same filter as getAllBlocksLocationsList but maps each location to its palette
     * name.
     */
    @Nullable
    public Map<Location, String> getAllBlocksLocations(final Chunk chunk) {
        if (!this.hasChunkAt(chunk)) {
            return null;
        }

        final Chunk2 data = this.peekChunkAt(chunk);

        if (data == null) {
            return null;
        }

        final Map<Location, String> locations = new HashMap<>();
        final Iterator<Map.Entry<String, Block2>> iter = data.getBlocks().entrySet().iterator();

        while (iter.hasNext()) {
            final Map.Entry<String, Block2> entry = iter.next();
            final int id = entry.getValue().getBlockId();
            if (id == 0) {
                continue;
            }
            locations.put(parseLocation(this.world, chunk, entry.getKey()), this.blockNameOf(data, id));
        }

        return locations;
    }

    @Nullable
    public void forEachBlock(final Chunk chunk, BiConsumer<String, Location> consumer) {
        if (!this.hasChunkAt(chunk)) {
            return;
        }

        final Chunk2 data = this.peekChunkAt(chunk);

        if (data == null) {
            return;
        }

        final Iterator<Map.Entry<String, Block2>> iter = data.getBlocks().entrySet().iterator();

        while (iter.hasNext()) {
            final Map.Entry<String, Block2> entry = iter.next();
            final int id = entry.getValue().getBlockId();
            if (id == 0) {
                continue;
            }
            consumer.accept(this.blockNameOf(data, id), parseLocation(this.world, chunk, entry.getKey()));
        }
    }

    /**
     * The id stored through setRealBiomeId is looked up in the blocks palette, matching how
     * setBlockNameAt adds it.
     */
    @Nullable
    public String getBlockLevel(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);
        if (data == null) {
            return null;
        }
        final int id = data.getRealBiomeId();
        if (id == 0) {
            return null;
        }
        final Chunk2 chunk = this.peekChunk(block.getX() >> 4, block.getZ() >> 4);
        if (chunk == null) {
            return null;
        }
        return this.blockNameOf(chunk, id);
    }

    public void setBlockNameOf(final Block block, final String name) {
        this.setBlockNameAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), name);
    }

    /**
     * Adds the name to the blocks palette and keeps the id in the block's attributes through
     * setRealBiomeId, leaving the entry's own block id unchanged.
     */
    public void setBlockNameAt(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final String name) {
        this.dirty.set(true);
        final int id = this.blockIdOf(this.getOrCreateChunk(chunkX, chunkZ), name);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setRealBiomeId(id);
    }

    /**
     * The stored int is narrowed to a byte, so 200 reads back as -56; only values from -128 to 127
     * round-trip.
     */
    @Nullable
    public Byte getByte(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return null;
        }

        return (byte) data.getInstrument();
    }

    /**
     * Falls back to value only when the block has no attributes.
     */
    public byte getByteOr(final Block block, final byte value) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return value;
        }

        return (byte) data.getInstrument();
    }

    public void setInt(final Block block, final int value) {
        this.dirty.set(true);
        this.getOrCreateBlockData(block).setInstrument(value);
    }

    public void setInt(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final int value) {
        this.dirty.set(true);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setInstrument(value);
    }

    /**
     * Null when the block has no attributes, otherwise the value of getFireAge.
     */
    @Nullable
    public Integer getInteger(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return null;
        }

        return data.getFireAge();
    }

    public void setInteger(final Block block, final int value) {
        this.dirty.set(true);
        this.getOrCreateBlockData(block).setFireAge(value);
    }

    public void setInteger(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final int value) {
        this.dirty.set(true);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setFireAge(value);
    }

    /**
     * False when the block has no attributes, otherwise isOtherPluginCustomBlock.
     */
    public boolean hasFlag(final Block block) {
        final AdditionalAttributes data = this.findBlockData(block);

        if (data == null) {
            return false;
        }

        return data.isOtherPluginCustomBlock();
    }

    public void setFlag(final Block block, final boolean value) {
        this.setFlag(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), value);
    }

    public void setFlag(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final boolean value) {
        this.dirty.set(true);
        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setOtherPluginCustomBlock(value);
    }

    /**
     * Replaces any existing entry at the position with a fresh one carrying the palette id, so
     * attributes stored there before are lost.
     */
    public void setBlockNameInRegion(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final String name) {

        this.dirty.set(true);

        final Chunk2 data = this.getOrCreateChunk(chunkX, chunkZ);
        final int id = this.blockIdOf(data, name);
        final Block2 entry = Block2.newDefault().setBlockId(id);

        data.putBlock(blockKey(blockX, blockY, blockZ), entry);
    }

    public void setBlockNameInChunk(final Chunk chunk, final int blockX, final int blockY, final int blockZ, final String name) {
        this.setBlockNameInRegion(chunk.getX(), chunk.getZ(), blockX, blockY, blockZ, name);
    }

    public void setBlockNameOfBlock(final Block block, final String name) {
        this.setBlockNameInChunk(block.getChunk(), block.getX(), block.getY(), block.getZ(), name);
    }

    public void setBlockNameAtLocation(final Location location, final String name) {
        this.setBlockNameInChunk(location.getChunk(), location.getBlockX(), location.getBlockY(), location.getBlockZ(), name);
    }

    /**
     * Only peeks, so removing from a chunk without stored data creates nothing and leaves the
     * dirty flag untouched.
     */
    public void removeBlockEntry(final Chunk chunk, final int x, final int y, final int z) {
        final Chunk2 data = this.peekChunkAt(chunk);

        if (data == null) {
            return;
        }

        dirty.set(true);
        data.removeBlock(blockKey(x, y, z));
    }

    public void removeBlock(final Block block) {
        this.removeBlockEntry(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    public void setCustomBlock(final Block block, final boolean value) {
        this.setCustomBlockFlags(block, value, false);
    }

    /**
     * When value is true, the block is first cleared in the world through the block editor, with
     * withLight passed on; in both cases the stored entry is removed.
     */
    public void setCustomBlockFlags(final Block block, final boolean value, final boolean withLight) {
        if (value) {
            BlockChangeHelper.getBlockEditor().clearBlockNotify(block, withLight);
        }
        this.removeBlock(block);
    }

    /**
     * Empties the chunk's block map but keeps its palettes.
     */
    public void clearChunkBlocks(final Chunk inChunk) {
        final Chunk2 data = this.peekChunkAt(inChunk);

        if (data == null) {
            return;
        }

        this.dirty.set(true);
        data.getBlocks().clear();
    }

    /**
     * Each item is serialized to a compound string, and the new inventory replaces any previous
     * one; a null list throws at items.size() after dirty is already set.
     */
    public void setItems(final Block block, final List<ItemStack> items) {
        this.dirty.set(true);

        final Inventory itemData = Inventory.newInitialized();
        itemData.setItems(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            itemData.getItems().add(NItem.bukkitItemToCompoundStr(items.get(i)));
        }

        this.getOrCreateBlockData(block).setInventory(itemData);
    }

    public void setItem(final Block block, final ItemStack item) {
        this.setItem(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), item);
    }

    /**
     * Stores an inventory holding exactly this one item, replacing the previous contents.
     */
    public void setItem(final int chunkX, final int chunkZ, final int blockX, final int blockY, final int blockZ, final ItemStack item) {
        this.dirty.set(true);

        final Inventory itemData = Inventory.newInitialized();
        itemData.setItems(new ArrayList<>());
        itemData.getItems().add(NItem.bukkitItemToCompoundStr(item));

        this.getOrCreateBlockData(chunkX, chunkZ, blockX, blockY, blockZ).setInventory(itemData);
    }

    /**
     * Only the inventory is cleared and other attributes stay; a missing entry or missing
     * attributes leave everything unchanged.
     */
    public void clearBlockData(final Block block) {
        final Block2 entry = this.findBlockEntryOf(block);

        if (entry == null) {
            return;
        }

        final AdditionalAttributes data = entry.getAdditionalProperties();

        if (data == null) {
            return;
        }

        this.dirty.set(true);
        data.clearInventory();
    }

    public static String chunkKeyOf(final Chunk chunk) {
        return chunkKey(chunk.getX(), chunk.getZ());
    }

    /**
     * Chunk keys are "x.z", e.g. chunk (-2, 5) gives "-2.5"; parseChunkKey splits them back.
     */
    public static String chunkKey(final int x, final int z) {
        return x + "." + z;
    }

    /**
     * Takes block coordinates: x -17 and z 35 give "-2.2".
     */
    public static String chunkKeyOfBlock(final int x, final int z) {
        return (x >> 4) + "." + (z >> 4);
    }

    /**
     * Masks x and z to 0–15 inside the chunk and keeps y whole: block (-17, 64, 35) gives
     * "15.64.3".
     */
    private static String blockKey(final int x, final int y, final int z) {
        return (x & 0xF) + "." + y + "." + (z & 0xF);
    }

    /**
     * Reverses blockKey using the first and the last dot, so a negative y still parses; chunk -2
     * with local x 15 gives world x -17.
     */
    private static Location parseLocation(final World world, final Chunk chunk, final String blockKey) {
        final int firstDot = blockKey.indexOf('.');
        final int secondDot = blockKey.lastIndexOf('.');

        final int x = Integer.parseInt(blockKey.substring(0, firstDot));
        final int y = Integer.parseInt(blockKey.substring(firstDot + 1, secondDot));
        final int z = Integer.parseInt(blockKey.substring(secondDot + 1));

        return new Location(world, chunk.getX() * 16 + x, y, chunk.getZ() * 16 + z);
    }

    /**
     * A 31-multiplier hash over the world, then region x and z; equal inputs give equal hashes,
     * but distinct regions may collide.
     */
    public static int regionHash(final World world, final int regX, final int regZ) {
        final int prime = 31;
        int result = 1;
        result = prime * result + world.hashCode();
        result = prime * result + regX;
        result = prime * result + regZ;
        return result;
    }

    /**
     * Shifting by 5 groups 32 by 32 chunks, so chunks 33 and 63 both give 1; chunkHash(world, x,
     * z) equals regionHash(world, x >> 5, z >> 5).
     */
    public static int chunkHash(final World world, final int x, final int z) {
        final int prime = 31;
        int result = 1;
        result = prime * result + world.hashCode();
        result = prime * result + (x >> 5);
        result = prime * result + (z >> 5);
        return result;
    }

    public static int chunkHashOf(final Chunk chunk) {
        return chunkHash(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    /**
     * Saves the region and closes its storage.
     */
    public void save() {
        this.saveRegion(true);
    }

    /**
     * The meta store is saved on every call. An empty cache then returns, a clean cache is cleared
     * without writing, and only a dirty one is written. With closeStorage true, the storage is
     * closed in the finally block whatever the outcome, including after an IOException.
     */
    public void saveRegion(final boolean closeStorage) {
        try {
            this.lock.lock();

            if (this.metaStore != null) {
                this.metaStore.save();
            }

            if (this.storage.cache.isEmpty()) {
                return;
            }

            if (!this.dirty.get()) {
                this.storage.cache.clear();
                return;
            }

            // Cleared before writing, so changes made during the write mark the region dirty again
            // for the next save.
            this.dirty.set(false);
            final Stopwatch stopwatch = new Stopwatch();

            if (Config.logBlockSaveLoad && Config.logBlockSaveLoadMinMs == 0) {
                ConsoleLog.debug("Saving region " + describe());
            }

            this.storage.save(closeStorage, closeStorage);

            if (Config.logBlockSaveLoad) {
                final long savedMs = stopwatch.elapsedMillis();
                if (savedMs < Config.logBlockSaveLoadMinMs) return;
                ConsoleLog.debug("Saved " + this.storage.cache.size() + " chunks of " + this.fileName + " region in " + savedMs + "ms | " + describe());
            }
        } catch (IOException e) {
            ConsoleLog.error("Failed to save region '" + this.regionX + "," + this.regionZ + "' | " + describe(), e);
        } finally {
            if (closeStorage) {
                this.closeStorage();
            }

            this.lock.unlock();
        }
    }

    /**
     * Walks the cache. On the first expired chunk, the whole region is saved once without closing
     * storage; each expired chunk is then removed from the cache and unloaded from storage.
     * Returns how many chunks were evicted.
     */
    public int unloadExpiredChunks() {
        int count = 0;
        boolean first = true;
        final Iterator<Map.Entry<String, Chunk2>> iter = this.storage.cache.entrySet().iterator();
        while(iter.hasNext()) {
            final Map.Entry<String, Chunk2> e = iter.next();
            if (this.isChunkExpired(e.getKey())) {
                count++;
                if (first) {
                    if (Config.logBlockSaveLoad) {
                        ConsoleLog.debug(ChatColor.AQUA + e.getKey() + " is expired, so I save the whole region " + describe());
                    }
                    this.saveRegion(false);
                    first = false;
                }
                iter.remove();
                this.removeChunk(e.getKey());
                if (Config.logBlockSaveLoad) {
                    ConsoleLog.debug(ChatColor.GREEN + "---- " + e.getKey() + " is expired, removed it from cache " + describe());
                }
            }
        }
        return count;
    }

    /**
     * A region idle for more than a minute is saved and closed as a whole and reports SAVED.
     * Otherwise only expired chunks are evicted, and SAVED_CHUNK is returned even when none were.
     */
    public RegionSaveResult saveAndUnload() {
        if(this.isExpired()) {
            this.saveRegion(true);
            if (Config.logBlockSaveLoad) {
                ConsoleLog.debug("Unloaded and saved region " + describe());
            }
            this.closeStorage();
            return RegionSaveResult.SAVED;
        }
        final int count = this.unloadExpiredChunks();
        if (count > 0 && Config.logBlockSaveLoad) {
            ConsoleLog.debug("Saved region (" + count + " chunks) " + describe());
        }
        return RegionSaveResult.SAVED_CHUNK;
    }

    /**
     * Inverse of chunkKey: "-2.5" gives {-2, 5}.
     */
    private int[] parseChunkKey(final String k) {
        final String[] parts = k.split("\\.");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
    }

    public void unloadChunk(final Chunk chunk) {
        this.removeChunk(chunkKeyOf(chunk));
    }

    public void removeChunk(final String key) {
        this.storage.unload(key);
    }

    /**
     * World name followed by the storage file path with the world folder's absolute path removed,
     * used in log lines.
     */
    public String describe() {
        return this.world.getName() + " -> " + this.storage.file.getAbsolutePath().replace(this.world.getWorldFolder().getAbsolutePath(), "");
    }

    public int getChunkCount() {
        return this.storage.cache.size();
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Human-readable size of the region file, e.g. 2048 bytes gives "2 KB".
     */
    public String getFileSize() {
        return FileUtils.byteCountToDisplaySize(this.storage.file.length());
    }

    public void closeStorage() {
        this.storage.close();
    }

    /**
     * True once more than 60000 ms have passed since the last chunk access or since construction.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - this.lastTouch > EXPIRY_MILLIS;
    }

    void touch() {
        this.lastTouch = System.currentTimeMillis();
    }

    /**
     * Keys never accessed never expire. Otherwise the key must be idle for at least a minute and
     * its chunk must not be loaded in the world, so chunks the world still has loaded stay cached.
     */
    public boolean isChunkExpired(final String key) {
        final Long lastAccess = this.accessTimes.get(key);
        if (lastAccess == null) {
            return false;
        }
        if (System.currentTimeMillis() - lastAccess < EXPIRY_MILLIS) {
            return false;
        }
        final int[] xz = this.parseChunkKey(key);

        final boolean notLoaded = !this.world.isChunkLoaded(xz[0], xz[1]);

        return notLoaded;
    }

    /**
     * Refreshes both the region timer and this chunk's timer.
     */
    void markAccessed(final String key) {
        this.touch();
        this.accessTimes.put(key, System.currentTimeMillis());
    }

}
