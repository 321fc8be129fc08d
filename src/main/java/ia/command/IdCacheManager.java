/*
 * Assigns numeric ids to custom items and blocks and stores them in YAML-backed caches, so the
 * same "namespace:id" keeps its number across restarts. Each placement type has its own cache file
 * and number range. A lookup returns the stored id if there is one; otherwise it scans that type's
 * range for the first free number and records it. Item model ids are kept per base material,
 * starting from a configurable value. init must run before any other call because it creates every
 * cache, and ids registered through registerBlockState are kept out of the note-block range.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/**
 * Lazily created singleton that shares its caches and the blockStates map with every caller of
 * getInstance.
 */
public class IdCacheManager
{
    private static IdCacheManager instance = null;
    /**
     * Core singleton captured at construction, read by reportUsage for font image counts.
     */
    private final Core registry;

    /**
     * Item cache, keyed by base material and then by "namespace:id" under it, with '~' as the path
     * separator.
     */
    public ConfigAccessor itemsCache;
    /**
     * Each block cache below maps a root key "namespace:id" straight to its int id.
     */
    public ConfigAccessor realBlocksCache;
    public ConfigAccessor realNoteBlocksCache;
    public ConfigAccessor realTransparentBlocksCache;
    public ConfigAccessor realWireCache;
    public ConfigAccessor fireCache;
    /**
     * Ids taken by customized vanilla blockstate entries; REAL_NOTE allocation treats them as used
     * and evicts cached ids that clash with them.
     */
    public final Map<Integer, String> blockStates = new HashMap<>();

    /**
     * Snapshot counts written only by reportUsage; the matching getters return 0 until it has run
     * once.
     */
    private int realBlockCount;
    private int realNoteBlockCount;
    private int realTransparentBlockCount;
    private int realWireCount;
    private int fireCount;


    /**
     * The constructor replaces the singleton, so a second construction makes getInstance return
     * the newer object.
     */
    public IdCacheManager()
    {
        instance = this;
        registry = Core.getInstance();
    }

    public static IdCacheManager getInstance()
    {
        if (instance == null)
            new IdCacheManager();
        return instance;
    }

    /**
     * Creates every cache; fields stay null until this runs, so allocation, counting and saving
     * before init would fail.
     */
    public void init()
    {
        final Main mainClass = Main.getInstance();
        // The item cache gets '~' as its separator, so a material and a "namespace:id" containing
        // ':' can be joined into one path.
        itemsCache = new ConfigAccessor(mainClass, true, "storage/items_ids_cache.yml", false, false, '~');
        realBlocksCache = new ConfigAccessor(mainClass, true, "storage/real_blocks_ids_cache.yml", false, false);
        realNoteBlocksCache = new ConfigAccessor(mainClass, true, "storage/real_blocks_note_ids_cache.yml", false, false);
        realTransparentBlocksCache = new ConfigAccessor(mainClass, true, "storage/real_transparent_blocks_ids_cache.yml", false, false);
        realWireCache = new ConfigAccessor(mainClass, true, "storage/real_wire_ids_cache.yml", false, false);
        fireCache = new ConfigAccessor(mainClass, true, "storage/custom_fires_ids_cache.yml", false, false);
    }

    /**
     * Refreshes the count fields from the number of root keys in each cache, then logs each count
     * against a fixed capacity for its range.
     */
    public void reportUsage()
    {
        realBlockCount = countRealBlocks();
        realTransparentBlockCount = countTransparentBlocks();
        realNoteBlockCount = countRealNoteBlocks();
        realWireCount = countWireBlocks();
        fireCount = countFireBlocks();
        int fontImagesCount = registry.fontImages.countCachedEntries();

        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + realBlockCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + "188" + ChatColor.YELLOW + " REAL block IDs");
        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + realNoteBlockCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + "750" + ChatColor.YELLOW + " REAL_NOTE block IDs");
        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + realTransparentBlockCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + "63" + ChatColor.YELLOW + " REAL_TRANSPARENT block IDs");
        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + realWireCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + "127" + ChatColor.YELLOW + " REAL_WIRE block IDs");
        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + fireCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + "14" + ChatColor.YELLOW + " FIRE block IDs");
        ConsoleLog.info(ChatColor.YELLOW + "Used " + ChatColor.AQUA + fontImagesCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + registry.fontImages.unicodeSlotCount + ChatColor.YELLOW + " font_images");
    }

    /**
     * Writes all six caches to disk; the allocation methods change only the in-memory cache, so
     * their ids persist only after a save.
     */
    public void saveAll()
    {
        this.itemsCache.save();
        this.realBlocksCache.save();
        this.realNoteBlocksCache.save();
        this.realTransparentBlocksCache.save();
        this.realWireCache.save();
        this.fireCache.save();
    }

    /**
     * Returns the id stored for the block, or allocates the lowest free id in the range for its
     * placement type; returns -1 when that range is full or the type has no case here.
     */
    public int allocateBlockId(Material baseMaterial, CustomBlockType placementType, String namespace, String id)
    {
        switch (placementType)
        {
            case TILE:
                // TILE blocks use item model ids, so they share the per-material item cache.
                return allocateItemId(baseMaterial, namespace, id);
            case REAL:
            {
                if (this.realBlocksCache.contains(namespace + ":" + id))
                    return this.realBlocksCache.getInt(namespace + ":" + id);

                // The values of the root map are the ids already handed out in this cache.
                Collection<Integer> realBlocks1Keys = this.realBlocksCache.getIntMap("").values();
                int realBlocks1StartingId = 0;
                for (int i = 0; i <= 192; i++)
                {
                    // ids 63, 127 and 192 are never handed out
                    if (i == 63)
                        continue;
                    if (i == 127)
                    {
                        continue;
                    }
                    if (i == 192)
                        continue;
                    if (!realBlocks1Keys.contains(i))
                    {
                        realBlocks1StartingId = i;
                        break;
                    }
                }

                // A first free id of 191 counts as full, so REAL ids come from 0 to 190 without 63
                // and 127. For example, with 0 to 62 taken, the scan skips 63 and returns 64.
                if (realBlocks1StartingId > 190)
                    return -1;

                this.realBlocksCache.set(namespace + ":" + id, realBlocks1StartingId);
                return realBlocks1StartingId;
            }
            case REAL_TRANSPARENT:
            {
                if (this.realTransparentBlocksCache.contains(namespace + ":" + id))
                    return this.realTransparentBlocksCache.getInt(namespace + ":" + id);

                Collection<Integer> realBlocks2Keys = this.realTransparentBlocksCache.getIntMap("").values();
                int realBlocks2StartingId = 0;
                // REAL_TRANSPARENT ids come from 193 to 255; the check below then excludes 255,
                // leaving 193 to 254.
                for (int i = 193; i <= 255; i++)
                {
                    if (!realBlocks2Keys.contains(i))
                    {
                        realBlocks2StartingId = i;
                        break;
                    }
                }

                // 255 is pushed out of range, so it is never assigned
                if (realBlocks2StartingId == 255)
                    realBlocks2StartingId++;

                if (realBlocks2StartingId > 255)
                    return -1;

                this.realTransparentBlocksCache.set(namespace + ":" + id, realBlocks2StartingId);
                return realBlocks2StartingId;
            }
            case REAL_NOTE:
            {
                // A cached note id that a registered blockstate now uses is warned about and
                // dropped, so the code below picks a fresh id instead of returning the clashing
                // one.
                if (this.realNoteBlocksCache.contains(namespace + ":" + id))
                {
                    Integer cachedId = this.realNoteBlocksCache.getInt(namespace + ":" + id);
                    if (blockStates.containsKey(cachedId))
                    {
                        ConsoleLog
                                .warn("Warning: block id '" + cachedId + "'for type '" + placementType + " of block '" + namespace + ":" + id + "' is already used by your customized blockstates " + Arrays.toString(placementType.getVanillaBlockstateNames()) + " file. Entry: '" + blockStates.get(cachedId) + "'");
                        this.realNoteBlocksCache.remove(namespace + ":" + id);
                    }
                }

                if (this.realNoteBlocksCache.contains(namespace + ":" + id))
                    return this.realNoteBlocksCache.getInt(namespace + ":" + id);

                // A copy is made so blockstate ids can be merged in without altering the cache's
                // own values.
                Collection<Integer> realBlocks3Keys = new ArrayList<>(this.realNoteBlocksCache.getIntMap("").values());
                realBlocks3Keys.addAll(blockStates.keySet());

                int realBlocks3StartingId = 0;
                // Note-block ids are scanned from 256 to 1005, just above the transparent range.
                for (int i = 256; i < 1006; i++)
                {
                    if (!realBlocks3Keys.contains(i))
                    {
                        realBlocks3StartingId = i;
                        break;
                    }
                }

                if (realBlocks3StartingId > 1006)
                    return -1;

                this.realNoteBlocksCache.set(namespace + ":" + id, realBlocks3StartingId);
                return realBlocks3StartingId;
            }
            case FIRE:
            {
                if (this.fireCache.contains(namespace + ":" + id))
                    return this.fireCache.getInt(namespace + ":" + id);

                final Collection<Integer> fireIds = this.fireCache.getIntMap("").values();
                int max = 1;
                // Fire ids are scanned from 1 to 15, and the first unused number is taken.
                for (int i = 1; i <= 15; i++)
                {
                    if (!fireIds.contains(i))
                    {
                        max = i;
                        break;
                    }
                }
                if (max > 15)
                    return -1;

                fireCache.set(namespace + ":" + id, max);
                return max;
            }
            case REAL_WIRE:
            {
                if (this.realWireCache.contains(namespace + ":" + id))
                    return this.realWireCache.getInt(namespace + ":" + id);

                final Collection<Integer> values = this.realWireCache.getIntMap("").values();
                int max = 0;
                // Wire ids are scanned from 1008 to 1135, 128 numbers above the note-block range.
                for (int i = 1008; i < 1008 + 128; i++)
                {
                    if (!values.contains(i))
                    {
                        max = i;
                        break;
                    }
                }
                if (max > 1136)
                    return -1;

                this.realWireCache.set(namespace + ":" + id, max);
                return max;
            }
        }

        return -1;
    }

    /**
     * Returns the model id cached for the item under its material, or derives one from the ids
     * already used by that material, starting at getStartingModelId.
     */
    public int allocateItemId(Material baseMaterial, String namespace, String id)
    {
        String base = baseMaterial.toString(); //IRON_AXE
        int startingValue = this.getStartingModelId(baseMaterial);
        // Path "MATERIAL~namespace:id" in the item cache.
        String baseWithItem = base + this.itemsCache.getPathSeparator() + namespace + ":" + id;

        if (this.itemsCache.contains(base))
        {
            if (this.itemsCache.contains(baseWithItem))
                return this.itemsCache.getInt(baseWithItem);

            List<Integer> values = this.itemsCache.getIntList(base);
            // A material section with no ids yet starts at the configured starting value.
            if (values == null || values.size() == 0)
            {
                this.itemsCache.set(baseWithItem, startingValue);
                return startingValue;
            } else
            {
                // Sorting puts the lowest id first, so the loop below can walk runs of consecutive
                // ids upward.
                Collections.sort(values);
                int index = 0;
                int max = values.get(index);

                // If the lowest used id is below the starting value, the walk begins at the first
                // id above it. With start 10000 and ids [5, 10001], it begins at 10001 and returns
                // 10002.
                if (max < startingValue)
                {
                    for (int i = 0; i < values.size(); i++)
                    {
                        int value = values.get(i);
                        if (value > startingValue)
                        {
                            max = value;
                            index = i;
                            break;
                        }
                    }
                }

                // skip ids already taken right after the chosen one
                for (; index < values.size(); index++)
                {
                    if (values.get(index) == max)
                    {
                        max++;
                    } else
                    {
                        break;
                    }
                }

                this.itemsCache.set(baseWithItem, max);
                return max;
            }
        } else
        {
            // The first item of a material not yet in the cache gets the starting value directly.
            this.itemsCache.set(baseWithItem, startingValue);
            return startingValue;
        }
    }

    /**
     * Uses the per-material config value if present, then the ALL value, then 100000.
     */
    private int getStartingModelId(Material baseMaterial)
    {
        return Main.config.getIntOr("resource-pack.items.CustomModelData-starting-value." + baseMaterial,
                Main.config.getIntOr("resource-pack.items.CustomModelData-starting-value.ALL",
                        100000
                )
        );
    }

    /**
     * Records a model id set by hand for an item. It returns the cached id if the item already has
     * one, -1 if another item of the same material uses modelId, or otherwise modelId after saving
     * the item cache at once.
     */
    public int setItemModelId(Material baseMaterial, String namespace, String id, int modelId)
    {
        String baseWithItem = baseMaterial.toString() + itemsCache.getPathSeparator() + namespace + ":" + id;
        //Avoid collisions of materials and models id by checking each material that has received a modelId has unique id
        if (itemsCache.contains(baseMaterial.toString()))
        {
            if (this.itemsCache.contains(baseWithItem))
                return this.itemsCache.getInt(baseWithItem);
            // Ids of this material are copied into a map ordered by value, highest first, and used
            // to find the holder of a clashing id for the error message.
            LinkedHashMap<String, Integer> idsMap = this.itemsCache.getIntMap(baseMaterial.toString())
                    .entrySet()
                    .stream()
                    .sorted(Map.Entry.comparingByValue(Collections.reverseOrder()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
            if (idsMap.containsValue(modelId))
            {
                ConsoleLog.error(
                        "Cannot set model_id for item " + ChatColor.AQUA + namespace + ":" + id + " " + ChatColor.RED + "Another item is already using model_id " + ChatColor.AQUA + modelId + " " + ChatColor.YELLOW + ArgUtils.getKeyByValue(idsMap, modelId));
                ConsoleLog.error("If '" + ArgUtils.getKeyByValue(idsMap, modelId) + "' doesn't exists anymore you can run '/iacleancache items' command and then '/iareload'.");
                //Collision detected, already used
                return -1;
            }

        }
        this.itemsCache.set(baseWithItem, modelId);
        itemsCache.save();
        return modelId;
    }

    /**
     * Each count method returns the number of root keys in its cache. For the block caches this is
     * one per allocated block.
     */
    public int countRealBlocks()
    {
        return realBlocksCache.getRootKeys().size();
    }

    public int countRealNoteBlocks()
    {
        return realNoteBlocksCache.getRootKeys().size();
    }

    public int countTransparentBlocks()
    {
        return realTransparentBlocksCache.getRootKeys().size();
    }

    public int countFireBlocks()
    {
        return fireCache.getRootKeys().size();
    }

    public int countWireBlocks()
    {
        return realWireCache.getRootKeys().size();
    }

    public int getRealBlockCount()
    {
        return realBlockCount;
    }

    public int getRealNoteBlockCount()
    {
        return realNoteBlockCount;
    }

    public int getRealTransparentBlockCount()
    {
        return realTransparentBlockCount;
    }

    public int getWireCount()
    {
        return realWireCount;
    }

    public int getFireCount()
    {
        return fireCount;
    }

    /**
     * Drops item cache entries whose item no longer exists, or whose configured model_id is set
     * and differs from the cached one. The next allocateItemId call for that item then assigns a
     * fresh id. The cache is saved once, after both loops finish.
     */
    public int removeUnusedItems(CommandSender callerAsSender)
    {
        ConfigAccessor itemsCache = this.itemsCache;
        int unusedItemsRemoved = 0;
        int oldModelItemsRemoved = 0;
        HashMap<String, List<String>> updateLayers = new HashMap<>();
        //<editor-fold desc="// Remove unused items from cache">
        for (String material : itemsCache.getRootKeys())
        {
            for (String namespacedId : itemsCache.getChildKeys(material))
            {
                String base = material + itemsCache.getPathSeparator();
                String fullPath = base + namespacedId;
                CustomItem ci = Core.getInstance().getItem(namespacedId);

                if (ci == null)
                {
                    // The removed entry's id is grouped under the lower-cased material in
                    // updateLayers.
                    updateLayers.computeIfAbsent(material.toLowerCase(), k -> new ArrayList<>())
                            .add(itemsCache.getString(fullPath));
                    ConsoleLog.info(
                            ChatColor.YELLOW + "Removed unused item " + namespacedId + " (" + material + ") with id " + itemsCache.getInt(fullPath) + " from " + itemsCache.getFileName());
                    itemsCache.set(fullPath, null);
                    // Entries whose id starts with "__manually_handled" are removed as well but
                    // are left out of the reported count.
                    if (!namespacedId.startsWith("__manually_handled")) unusedItemsRemoved++;
                }
                else
                {
                    // A model_id of 0 means none is configured, so only a nonzero value that
                    // differs from the cached id marks the entry as outdated.
                    int modelId = ci.getConfig().getInt("items." + ci.getId() + ".resource.model_id");
                    if (modelId != 0 && modelId != itemsCache.getInt(fullPath))
                    {
                        updateLayers.computeIfAbsent(material.toLowerCase(), k -> new ArrayList<>())
                                .add(itemsCache.getString(fullPath));
                        ConsoleLog.info(
                                ChatColor.YELLOW + "Updated outdated item " + namespacedId + " (" + material + ") with id in cache " + itemsCache.getInt(fullPath) + " (model_id in config " + modelId + ") from " + itemsCache.getFileName());
                        itemsCache.set(fullPath, null);
                        oldModelItemsRemoved++;
                    }
                }
            }
        }
        itemsCache.save();
        //</editor-fold>
        ConsoleLog.send(callerAsSender, "Removed " + unusedItemsRemoved + " unused items from cache. Check console for more info.");
        ConsoleLog.send(callerAsSender, "Updated " + oldModelItemsRemoved + " outdated items from cache. Check console for more info.");
        // Returns the number of removed entries plus the number of outdated entries, leaving out
        // the manually handled ones.
        return unusedItemsRemoved + oldModelItemsRemoved;
    }

    /**
     * Sweeps the REAL, REAL_NOTE, REAL_TRANSPARENT and REAL_WIRE caches and returns the total
     * number of entries removed.
     */
    public int removeAllUnusedBlocks()
    {
        int removed = 0;
        removed += removeUnusedOfType(realBlocksCache, CustomBlockType.REAL);
        removed += removeUnusedOfType(realNoteBlocksCache, CustomBlockType.REAL_NOTE);
        removed += removeUnusedOfType(realTransparentBlocksCache, CustomBlockType.REAL_TRANSPARENT);
        removed += removeUnusedOfType(realWireCache, CustomBlockType.REAL_WIRE);

        return removed;
    }

    private static int removeUnusedOfType(ConfigAccessor cache, CustomBlockType type)
    {
        int removed = 0;
        for (String namespacedId : cache.getRootKeys())
        {
            CustomItem ci = Core.getInstance().getItem(namespacedId);
            // An entry is kept only if its id names a PlaceableBlock whose placement type matches
            // this cache. A block that changed type loses its id here.
            if (ci == null || !(ci instanceof PlaceableBlock) || ((PlaceableBlock) ci).placementType != type)
            {
                ConsoleLog.info(ChatColor.YELLOW + "Removed unused block " + namespacedId + " with id " + cache.getInt(namespacedId) + " from " + cache.getFileName());
                cache.set(namespacedId, null);
                removed++;
            }
        }
        cache.save();
        return removed;
    }

    /**
     * Blockstate ids should be registered before REAL_NOTE allocation so that it can avoid them; a
     * later call with the same id replaces the stored entry text.
     */
    public void registerBlockState(Integer blockId, String blockState)
    {
        this.blockStates.put(blockId, blockState);
    }

    /**
     * Clears the reserved ids, so afterwards note-block allocation no longer avoids or evicts any
     * blockstate id.
     */
    public void clearBlockStates()
    {
        this.blockStates.clear();
    }
}
