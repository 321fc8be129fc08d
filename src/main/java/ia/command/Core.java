/*
 * Central registry and load pipeline for custom content on a Bukkit server: one shared instance
 * owns every lookup map for items, blocks, liquids and armor renders, plus the listeners and
 * handlers built around them. A load first clears the maps, rescans the content folders and
 * reloads Config, then rebuilds the handlers. It then parses the cached YML files on the main
 * thread into fonts, huds, languages, armor renders, items and entities. A second stage, run at
 * once or scheduled depending on forceSyncLoading, loads recipes, loot and text replacers and
 * fires the loaded events. reloadWith tears the handlers down before the next load. Lookup helpers
 * resolve ids with or without a namespace, and static helpers search asset and content folders in
 * a fixed priority order.
 */
package ia.command;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.lone.LoneLibs.Metrics;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderPackCompressedEvent;
import dev.lone.itemsadder.api.ItemsAdder;

import fr.mrmicky.fastinv.FastInvManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.stream.Stream;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class Core {
    @Deprecated
    public static Gson gson;
    /**
     * Single shared instance; init2 refuses to build a second one and returns this one instead.
     */
    static Core instance;
    final Plugin plugin;
    /**
     * Filled in by the static block at the end of the class from the plugin's absolute data
     * folder; the other path constants below are derived from it.
     */
    public static final String dataFolderPath;
    public static final String storagePath;
    public static final String generatedZipName = "generated.zip";
    public static final String outputZipPath;
    public static final String contentsPath;
    public static final String vanillaResourcePackPath;
    public static final String resourcePackPath;
    public static final String resourcePackAssetsPath;
    public static final String itemsPacksPath;
    public static final String manuallyHandledMarker = "__manually_handled";
    public static final char separatorChar = '~';
    /**
     * Volatile so that other threads see each change. It is false for the whole first stage of
     * loadContent, and getCustomItem throws while it is false.
     */
    public volatile boolean itemsLoaded;
    /**
     * Reset to false when the scheduled content load starts, and set to true when loadContent
     * throws.
     */
    public volatile boolean loadFailed;
    /**
     * Subfolders of contents/ plus the legacy items folder, refreshed by detectPackLayout in the
     * priority order findDataFolders produces.
     */
    public List<File> contentDirs;
    public List<File> assetDirs;
    public List<File> resourcePackDirs;
    public boolean legacyPackDetected;
    /**
     * Keyed by full namespaced id such as "ns:ruby"; itemsByDefaultId is the map used for lookups
     * by a bare id without a colon.
     */
    public LinkedHashMap<String, CustomItem> itemsById;
    public LinkedHashMap<Integer, CustomItem> itemsByNumericId;
    public LinkedHashMap<String, CustomItem> itemsByDefaultId;
    public LinkedHashMap<String, CustomItem> itemsByVariantId;
    public LinkedHashMap<String, CustomItem> hiddenItemsById;
    public LinkedHashMap<EquipSlot, HashMap<Integer, CustomItem>> armorColorsBySlot;
    public LinkedHashMap<String, CropBehaviour> cropBehaviours;
    /**
     * Armor render presets keyed by their RGB int. A second render asking for a color that is
     * already taken gets a nearby free color while loading.
     */
    public HashMap<Integer, ColorPreset> armorRenderByColor;
    public HashMap<String, ColorPreset> colorPresets;
    public HashMap<String, HashMap<String, CustomItem>> itemsByBehaviour;
    public HashMap<Material, List<CustomItem>> itemsByMaterial;
    public HashMap<Material, HashMap<String, CustomItem>> itemsByMaterialAndName;
    public HashMap<String, HashMap<String, CustomItem>> itemsByNamespace;
    public HashMap<String, List<String>> namespacedIdsByBehaviour;
    public HashMap<String, List<String>> idsByBehaviour;
    /**
     * Final, so the set is only cleared and never replaced. Its insertion order decides which
     * block getBlockByData and getBlockByFaces return first.
     */
    public final LinkedHashSet<PlaceableBlock> placeableBlocks;
    public LinkedHashMap<String, PlaceableBlock> placeableBlocksById;
    public LinkedHashMap<Integer, PlaceableBlock> placeableBlocksByNumericId;
    public final HashSet<String> namespaces;
    public final HashSet<PlaceableBlock> treeLeaves;
    /**
     * Checked by isRegisteredBlockItem with a list contains, so each check scans the whole list.
     */
    public List<PlaceableBlock> registeredBlockItems;
    public HashMap<String, ColoredEntry> liquids;
    public HashMap<String, ColoredEntry> foliages;
    public HashMap<String, ColoredEntry> liquidsByDefaultId;
    public HashMap<String, String> liquidBuckets;
    /**
     * Modifiers registered by other plugins, keyed by item namespaced id, while
     * globalInjectedModifiers apply to every item. clearRegistries empties neither of them.
     */
    public HashMap<String, List<ItemsAdder.Advanced.InjectedItemModifier>> injectedModifiers;
    public List<ItemsAdder.Advanced.InjectedItemModifier> globalInjectedModifiers;
    /**
     * Sizes of liquids, foliages and liquidsByDefaultId recorded by the previous load. When any of
     * them is nonzero on a later load, BiomeDatapacks.init runs and a restart warning is logged.
     */
    private static int previousItemCount;
    private static int previousHudCount;
    private static int previousArmorCount;
    /**
     * Parsed YML files keyed by path string. Entries expire ten minutes after they are written;
     * after that, a reload parses the file again even if it is unchanged.
     */
    private final Cache<String, ConfigAccessor> ymlCache;
    public FontImageManager fontImages;
    public HudLoader hudLoader;
    public StatsAccess statsAccess;
    public TriggerManager triggerManager;
    public final ItemHandlers itemHandlers;
    public final EquipmentHandlers equipmentHandlers;
    public RegionCache regionCache;
    public LootManager lootManager;
    public ConditionChecker regionHandler;
    public ResourcePackManager packHost;
    public EntityHandler entityHandler;
    public PacketHandler packetHandler;
    public MountHandler mountHandler;
    public SeatHandler seatHandler;
    public TickHandler tickHandler;
    public ElementHandler elementHandler;
    public ViewHandler viewHandler;
    public MobSpawnManager mobsManager;
    public BlockPlacementListener blockPlacementListener;
    public ChatListener chatListener;
    public DropListener dropListener;
    public MiningListener miningListener;
    public ExplosionListener explosionListener;
    public JukeboxMusicHandler jukeboxMusicHandler;
    public CropListener cropListener;
    public TradeMachineListener tradeMachineListener;
    public FurnaceFuelListener furnaceFuelListener;
    public VehicleListener vehicleListener;
    public FurnitureListener furnitureListener;
    public MobDisguiseStorage libsDisguisesListener;
    public SpawnEggListener spawnEggListener;
    public LiquidListener liquidListener;
    public LiquidFlowListener liquidFlowListener;
    public SaplingListener saplingListener;
    public FrameHudFactory frameHud;
    public EnchantAnvilListener enchantAnvilListener;
    public SharpnessAnvilListener sharpnessAnvilListener;
    public SkinCache skinCache;
    /**
     * This registry and the three below stay null until a load runs with the matching recipe type
     * enabled in Config.
     */
    @Nullable
    public CraftingRegistry craftingRegistry;
    @Nullable
    public CookingRegistry cookingRegistry;
    @Nullable
    public SmithingRegistry smithingRegistry;
    @Nullable
    public AnvilRepairRegistry anvilRepairRegistry;
    public AnvilRepairListener anvilRepairListener;
    public GrindstoneListener grindstoneListener;
    public InteractListener interactListener;
    public final TextRegistry languageRegistry;
    public final MinecraftLangRegistry minecraftLangRegistry;
    public ItemsAdderData itemsAdderHandler;
    public FontBookHandler fontImageBookHandler;
    public FontImageReplacer fontImageReplacer;
    public TextReplacer textReplacer;
    public PacketInterceptor packetInterceptor;
    /**
     * Used only on servers at or above v1_20_R3; created on the first load and kept across
     * reloads.
     */
    ChatListenerHolder chatListenerHolder;
    @Nullable
    EffectListener effectListener;

    /**
     * Creates every collection up front, so lookups work, though they return nothing, before the
     * first load. The YML cache and Gson are built here, and then Bootstrap.init and a new
     * Initializer run.
     */
    private Core(Plugin plugin) {
        this.contentDirs = new ArrayList<>();
        this.assetDirs = new ArrayList<>();
        this.resourcePackDirs = new ArrayList<>();
        this.itemsById = new LinkedHashMap<>();
        this.itemsByNumericId = new LinkedHashMap<>();
        this.itemsByDefaultId = new LinkedHashMap<>();
        this.itemsByVariantId = new LinkedHashMap<>();
        this.hiddenItemsById = new LinkedHashMap<>();
        this.armorColorsBySlot = new LinkedHashMap<>();
        this.cropBehaviours = new LinkedHashMap<>();
        this.armorRenderByColor = new HashMap<>();
        this.colorPresets = new HashMap<>();
        this.itemsByBehaviour = new HashMap<>();
        this.itemsByMaterial = new HashMap<>();
        this.itemsByMaterialAndName = new HashMap<>();
        this.itemsByNamespace = new HashMap<>();
        this.namespacedIdsByBehaviour = new HashMap<>();
        this.idsByBehaviour = new HashMap<>();
        this.placeableBlocks = new LinkedHashSet<>();
        this.placeableBlocksById = new LinkedHashMap<>();
        this.placeableBlocksByNumericId = new LinkedHashMap<>();
        this.namespaces = new HashSet<>();
        this.treeLeaves = new HashSet<>();
        this.registeredBlockItems = new ArrayList<>();
        this.liquids = new HashMap<>();
        this.foliages = new HashMap<>();
        this.liquidsByDefaultId = new HashMap<>();
        this.liquidBuckets = new HashMap<>();
        this.injectedModifiers = new HashMap<>();
        this.globalInjectedModifiers = new ArrayList<>();
        this.languageRegistry = new TextRegistry();
        this.minecraftLangRegistry = new MinecraftLangRegistry();
        this.itemHandlers = new ItemHandlers();
        this.equipmentHandlers = new EquipmentHandlers();
        // Assigned before Bootstrap.init and the Initializer run, so getInstance already returns
        // this object while they execute.
        Core.instance = this;
        this.plugin = plugin;
        this.ymlCache = CacheBuilder.newBuilder().expireAfterWrite(10L, TimeUnit.MINUTES).build();
        // Compact JSON when compressJsonFiles is on, pretty-printed otherwise; HTML escaping is
        // disabled in both cases.
        if (!Config.compressJsonFiles) {
            Core.gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        } else {
            Core.gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        Bootstrap.init();
        new Initializer();
    }

    /**
     * Runs a full load with reload set to false, so every YML file is parsed again and no stale
     * cache entries are evicted. Once the second load stage finishes, the pack host URL is
     * validated and the messages go to the console.
     */
    public void reloadAsync() {
        this.load(() -> this.packHost.host.validateUrl(null, Bukkit.getConsoleSender()), false);
    }

    public static Core getInstance() {
        return Core.instance;
    }

    /**
     * Creates the singleton on the first call. A later call logs an error and returns the existing
     * instance without using the new plugin argument.
     */
    public static Core init2(Plugin plugin) {
        if (Core.instance != null) {
            plugin.getLogger().severe("Core already initialized. Use the Core.inst() method instead of Core.inst(plugin).");
            return Core.instance;
        }
        Core.instance = new Core(plugin);
        return Core.instance;
    }

    /**
     * Resolves the block's region store, then the item under the stored block name, and checks it
     * for the block_trade_machine behaviour. A plain block or an unknown name gives false.
     */
    public static boolean isTradeMachine(Block block) {
        BlockDataStore store = getInstance().getBlockData(block);
        if (!store.isCustomBlock(block)) {
            return false;
        }
        PlaceableItem item = (PlaceableItem) getInstance().getItem(store.getBlockName(block));
        if (item == null) {
            return false;
        }
        return item.behaviours.hasBehaviour("block_trade_machine");
    }

    /**
     * Points at the output folder under the plugin's data folder; the folder is not created here.
     */
    public static File getOutputFolder() {
        return new File(Main.getInstance().getDataFolder(), "output");
    }

    /**
     * Rejects a missing namespace first, then any characters that
     * ResourcePackZipper.findInvalidNameChars reports. A null result from that call means the
     * namespace passes.
     */
    public static boolean isValidNamespace(@Nullable String namespace, ConfigAccessor config) {
        if (namespace == null) {
            ConsoleLog.error("Missing namespace in file: " + config.getFilePath());
            return false;
        }
        List list = ResourcePackZipper.findInvalidNameChars(namespace);
        if (list != null) {
            ConsoleLog.error("Invalid namespace characters: '" + ArgUtils.join(list) + "'");
            ConsoleLog.error("Do not use special or UPPERCASE characters. File: " + config.getFilePath());
            ResourcePackZipper.printAllowedCharacters();
            return false;
        }
        return true;
    }

    public boolean isLoaded() {
        return this.itemsLoaded;
    }

    public boolean hasLoadFailed() {
        return this.loadFailed;
    }

    /**
     * Fallback material that the lookup helpers below return in place of unknown recipe items.
     */
    public static Material getBarrierMaterial() {
        return Material.BARRIER;
    }

    /**
     * Both return live views of the cache, so entries can disappear as they expire or when a
     * reload evicts files that no longer exist.
     */
    public Collection<ConfigAccessor> getCachedFiles() {
        return this.ymlCache.asMap().values();
    }

    public Map<String, ConfigAccessor> getCachedFileMap() {
        return this.ymlCache.asMap();
    }

    /**
     * Tears down with reload set to true; it does not start a new load.
     */
    public void reloadAll() {
        this.reloadWith(true);
    }

    /**
     * Stops everything the previous load started so that load can rebuild it. In turn it handles
     * this class's scheduled tasks, cave decorator entries, open inventories, the pack host,
     * region and stats state, and then each handler, listener and registry. The reload flag is
     * passed on to regionCache.unload and statsAccess.onToggle.
     */
    public void reloadWith(boolean reload) {
        Scheduler.cancelTasks(this.getClass());
        for (CaveDecorator decorator : CaveDecorator.instances) {
            decorator.clearEntries();
        }
        FastInvManager.closeAll();
        // These fields are still null if no load has run yet, hence the checks.
        if (this.packHost != null) {
            this.packHost.shutdown();
        }
        if (this.regionCache != null) {
            this.regionCache.unload(reload);
        }
        if (this.statsAccess != null) {
            this.statsAccess.onToggle(reload);
        }
        if (this.triggerManager != null) {
            this.triggerManager.stopTasks();
        }
        Lifecycle.unregisterSafely(this.regionHandler);
        Lifecycle.unregisterSafely(this.elementHandler);
        Lifecycle.unregisterSafely(this.tickHandler);
        Lifecycle.unregisterSafely(this.seatHandler);
        Lifecycle.unregisterSafely(this.packetHandler);
        Lifecycle.unregisterSafely(this.entityHandler);
        Lifecycle.unregisterSafely(this.mountHandler);
        Lifecycle.unregisterSafely(this.viewHandler);
        Lifecycle.unregisterSafely(this.blockPlacementListener);
        Lifecycle.unregisterSafely(this.cropListener);
        Lifecycle.unregisterSafely(this.dropListener);
        Lifecycle.unregisterSafely(this.miningListener);
        Lifecycle.unregisterSafely(this.explosionListener);
        Lifecycle.unregisterSafely(this.jukeboxMusicHandler);
        Lifecycle.unregisterSafely(this.vehicleListener);
        Lifecycle.unregisterSafely(this.furnitureListener);
        Lifecycle.unregisterSafely(this.mobsManager);
        Lifecycle.unregisterSafely(this.chatListener);
        Lifecycle.unregisterSafely(this.tradeMachineListener);
        Lifecycle.unregisterSafely(this.furnaceFuelListener);
        Lifecycle.unregisterSafely(this.libsDisguisesListener);
        Lifecycle.unregisterSafely(this.spawnEggListener);
        Lifecycle.unregisterSafely(this.liquidListener);
        Lifecycle.unregisterSafely(this.liquidFlowListener);
        Lifecycle.unregisterSafely(this.saplingListener);
        // frameHud has its own unregister and does not go through Lifecycle.
        if (this.frameHud != null) {
            this.frameHud.unregister();
        }
        Lifecycle.unregisterSafely(this.enchantAnvilListener);
        Lifecycle.unregisterSafely(this.sharpnessAnvilListener);
        Lifecycle.unregisterSafely(this.craftingRegistry);
        Lifecycle.unregisterSafely(this.cookingRegistry);
        Lifecycle.unregisterSafely(this.smithingRegistry);
        Lifecycle.unregisterSafely(this.anvilRepairRegistry);
        // statsAccess is unregistered only when the chosen implementation is Lifecycle.
        if (this.statsAccess instanceof Lifecycle) {
            Lifecycle.unregisterSafely((Lifecycle) this.statsAccess);
        }
        Lifecycle.unregisterSafely(this.triggerManager);
        // Only the loot settings are unregistered; the next load replaces the manager itself.
        if (this.lootManager != null) {
            Lifecycle.unregisterSafely(this.lootManager.lootSettings);
        }
        Lifecycle.unregisterSafely(this.fontImageReplacer);
        Lifecycle.unregisterSafely(this.textReplacer);
        Lifecycle.unregisterSafely(this.packetInterceptor);
    }

    /**
     * Empties every per-load registry before a new load. Injected modifiers are not cleared here,
     * so registrations from other plugins survive a reload. placeableBlocksByNumericId is also left
     * as is.
     */
    public void clearRegistries() {
        ItemActions.equipmentListening = false;
        BlockCacheHolder.getInstance().clearCache();
        this.itemsById.clear();
        this.itemsByDefaultId.clear();
        this.itemsByNumericId.clear();
        this.itemsByVariantId.clear();
        this.hiddenItemsById.clear();
        this.armorColorsBySlot.clear();
        this.cropBehaviours.clear();
        this.armorRenderByColor.clear();
        this.colorPresets.clear();
        this.itemsByBehaviour.clear();
        this.itemsByMaterial.clear();
        this.itemsByMaterialAndName.clear();
        this.itemsByNamespace.clear();
        this.namespacedIdsByBehaviour.clear();
        this.idsByBehaviour.clear();
        // fontImages and skinCache are only assigned by load, so they are null before the first
        // one.
        if (this.fontImages != null) {
            this.fontImages.reset();
        }
        this.placeableBlocks.clear();
        this.placeableBlocksById.clear();
        this.namespaces.clear();
        this.registeredBlockItems.clear();
        this.liquids.clear();
        this.foliages.clear();
        this.liquidsByDefaultId.clear();
        this.liquidBuckets.clear();
        if (this.skinCache != null) {
            this.skinCache.reset();
        }
        // The entity manager may not exist yet, so its models are cleared only once it is
        // initialized.
        if (CustomEntityManager.isInitialized()) {
            CustomEntityManager.getInstance().clearModels();
        }
        CustomBlockState.clearCache();
        RegionManager.getInstance().unregister();
    }

    /**
     * Counts keys, not modifiers, and ignores globalInjectedModifiers. A key whose list
     * removeModifiersOf has emptied still makes this return true.
     */
    public boolean hasInjectedModifiers() {
        return this.injectedModifiers != null && this.injectedModifiers.size() > 0;
    }

    /**
     * Drops every modifier from every plugin, both per-item and global.
     */
    public void clearInjectedModifiers() {
        this.globalInjectedModifiers.clear();
        this.injectedModifiers.clear();
    }

    /**
     * Matches each modifier's owner against the plugin's name. Per-item lists are emptied in place
     * and their keys are kept.
     */
    public void removeModifiersOf(Plugin plugin) {
        this.injectedModifiers.forEach((key, list) -> list.removeIf(modifier -> plugin.getName().equals(modifier.owner)));
        this.globalInjectedModifiers.removeIf(modifier -> plugin.getName().equals(modifier.owner));
    }

    /**
     * First, synchronous half of a load. It clears the registries, rescans the folders, reloads
     * Config and rebuilds each handler from the fresh settings, then schedules loadContent on the
     * main thread. Config.load must come before the constructors, because several of them are
     * created or skipped according to Config flags.
     */
    public void load(@Nullable Runnable runnable, boolean reload) {
        this.clearRegistries();
        // Warnings are off here; loadContent repeats the scan with warnings after Config has been
        // reloaded.
        this.detectPackLayout(false);
        IdCacheManager.getInstance().init();
        Config.load();
        // The region cache survives reloads; only the first load creates it.
        if (this.regionCache == null) {
            this.regionCache = new RegionCache(this.plugin, "/region/");
        }
        this.packHost = new ResourcePackManager(this.plugin);
        this.regionHandler = new ConditionChecker(this.plugin, this);
        this.elementHandler = new ElementHandler(this.plugin, this);
        this.tickHandler = new TickHandler(this.plugin, this);
        this.seatHandler = new SeatHandler(this.plugin, this);
        this.packetHandler = new PacketHandler(this.plugin, this);
        this.entityHandler = new EntityHandler(this.plugin, this);
        this.mountHandler = new MountHandler(this.plugin, this);
        this.viewHandler = new ViewHandler(this.plugin, this);
        this.blockPlacementListener = new BlockPlacementListener();
        this.cropListener = new CropListener(this.plugin, this);
        this.dropListener = new DropListener(this.plugin, this);
        this.miningListener = new MiningListener(this.plugin, this);
        this.explosionListener = new ExplosionListener(this.plugin, this);
        this.jukeboxMusicHandler = new JukeboxMusicHandler(this.plugin);
        this.vehicleListener = new VehicleListener(this.plugin, this);
        this.furnitureListener = new FurnitureListener(this.plugin, this);
        this.mobsManager = new MobSpawnManager(this.plugin);
        this.chatListener = new ChatListener(this.plugin);
        this.tradeMachineListener = new TradeMachineListener(this.plugin, this);
        this.furnaceFuelListener = new FurnaceFuelListener(this.plugin, this);
        // Needs both the disguise flag on Main and Config.mobsEnabled. If the classes are absent
        // at runtime, the NoClassDefFoundError is swallowed and spawnEggListener is not created on
        // this load.
        if (Main.hasLibsDisguises && Config.mobsEnabled) {
            try {
                this.libsDisguisesListener = new MobDisguiseStorage(this.plugin);
                this.libsDisguisesListener.register();
                this.spawnEggListener = new SpawnEggListener(this.plugin, this);
            } catch (NoClassDefFoundError noClassDefFoundError) {
                // LibsDisguises classes are not available
            }
        }
        this.saplingListener = new SaplingListener(this.plugin, this);
        this.frameHud = FrameHudFactory.create();
        this.enchantAnvilListener = new EnchantAnvilListener(this.plugin, this);
        this.sharpnessAnvilListener = new SharpnessAnvilListener(this.plugin, this);
        this.skinCache = new SkinCache();
        // Each recipe registry is built only when its recipe type is enabled in Config.
        if (Config.craftingRecipesEnabled) {
            this.craftingRegistry = new CraftingRegistry(this.plugin, this);
        }
        if (Config.cookingRecipesEnabled) {
            this.cookingRegistry = new CookingRegistry(this.plugin, this);
        }
        if (Config.smithingRecipesEnabled) {
            this.smithingRegistry = new SmithingRegistry(this.plugin, this);
        }
        if (Config.anvilRecipesEnabled) {
            this.anvilRepairRegistry = new AnvilRepairRegistry(this.plugin);
        }
        RecipebookManager.reinitialize();
        // These two listeners, and the trigger manager below, are created on the first load only
        // and reused afterwards.
        if (this.anvilRepairListener == null) {
            this.anvilRepairListener = new AnvilRepairListener(this.plugin);
        }
        if (this.grindstoneListener == null) {
            this.grindstoneListener = new GrindstoneListener(this.plugin);
        }
        this.interactListener = new InteractListener(this.plugin);
        // Chooses how player stats are stored. reloadWith unregisters the chosen object through
        // Lifecycle only when it implements Lifecycle.
        if (Config.playerStatsUsePlayerDat) {
            this.statsAccess = new PersistentStatsAccess(this.plugin, this);
        } else {
            this.statsAccess = new PlayerStatsManager(this.plugin, this);
        }
        this.fontImages = new FontImageManager(this.plugin, this);
        this.hudLoader = new HudLoader(this.plugin, this);
        if (this.triggerManager == null) {
            this.triggerManager = new TriggerManager(this.plugin, this);
        }
        this.lootManager = new LootManager(this.plugin, this);
        if (Version.isAtLeast(Version.v1_20_R3)) {
            if (this.chatListenerHolder == null) {
                this.chatListenerHolder = new ChatListenerHolder();
            }
            // Unregistering before the optional register keeps at most one registration across
            // reloads, and removes it when hideScoreboardNumbers is turned off.
            this.chatListenerHolder.unregister();
            if (Config.hideScoreboardNumbers) {
                this.chatListenerHolder.register();
            }
        }
        if (Config.fixTradeMachineGuis) {
            if (this.effectListener == null) {
                this.effectListener = new EffectListener();
                this.effectListener.register();
            }
        } else if (this.effectListener != null) {
            this.effectListener.unregister();
            this.effectListener = null;
        }
        // The content load runs on the main thread. Any throwable marks the load as failed and
        // clears ReloadCommand.reloading, so another reload can be started.
        Scheduler.runSync(() -> {
            this.loadFailed = false;
            try {
                this.loadContent(runnable, reload);
            } catch (Throwable e) {
                ConsoleLog.error("Error loading the plugin, something is not configured right or an exception occured. More detail:");
                e.printStackTrace();
                this.loadFailed = true;
                ReloadCommand.reloading = false;
            }
        });
    }

    /**
     * With forceSyncLoading the task runs immediately on the calling thread; otherwise it is
     * queued through Scheduler.runSync.
     */
    public static void runWhenReady(Runnable runnable) {
        if (Config.forceSyncLoading) {
            runnable.run();
        } else {
            Scheduler.runSync(runnable);
        }
    }

    /**
     * The first stage fills every registry from the cached YML files. The second stage, handed to
     * runWhenReady, does recipes, loot and the packet handlers, and by then all items are
     * registered. itemsLoaded turns true between the two stages, and profiler sections mark each
     * step for the optional timing report.
     */
    private void loadContent(@Nullable Runnable runnable, boolean reload) {
        this.itemsLoaded = false;
        Stopwatch stopwatch = new Stopwatch();
        Profiler profiler = new Profiler();
        profiler.beginSectionNamed("extract-internal-files");
        if (Config.extractUtilityAssets) {
            FileIdentifier.extractInternalContents();
        }
        if (Config.logFilesLoading) {
            ConsoleLog.info(String.valueOf(ChatColor.AQUA) + "[Init] Loading content...");
        }
        profiler.beginSectionNamed("contents-cache");
        // Rescans after Config.load, this time printing the legacy layout warnings.
        this.detectPackLayout(true);
        profiler.beginSectionNamed("find-files");
        if (Config.logFilesLoading) {
            ConsoleLog.info(String.valueOf(ChatColor.AQUA) + "[Init] Loading YML files...");
        }
        this.loadYmlFiles(reload);
        profiler.beginSectionNamed("font-images");
        this.fontImages.loadFromConfigs();
        // With huds disabled in the main config, the loader is switched off instead of loading
        // anything.
        if (Main.config.getBoolean("huds.enabled")) {
            profiler.beginSectionNamed("huds");
            this.hudLoader.loadHuds();
        } else {
            this.hudLoader.setEnabled(false);
        }
        profiler.beginSectionNamed("langs");
        // Minecraft language overrides are cleared before the files are read; languageRegistry is
        // not cleared here.
        this.minecraftLangRegistry.clear();
        for (ConfigAccessor config : this.getCachedFiles()) {
            this.loadDictionary(config);
            this.loadMinecraftLangOverwrite(config);
        }
        profiler.beginSectionNamed("armors");
        // Each cached file with an armors_rendering section adds one ColorPreset per key, indexed
        // both by RGB value and by namespaced id.
        for (ConfigAccessor config : this.getCachedFiles()) {
            if (!config.contains("armors_rendering")) {
                continue;
            }
            boolean shouldSave = false;
            String namespace = config.getStringOr("info.namespace", null);
            ConfigurationSection section = config.getConfigSection("armors_rendering");
            for (String colorKey : section.getKeys(false)) {
                // A null result from parseColor skips only this key, with an error log.
                Color color = ArgUtils.parseColor(section.getString(colorKey + ".color", null));
                if (color == null) {
                    ConsoleLog.error(String.valueOf(ChatColor.RED) + "'color' property missing for armors_rendering '" + colorKey + "'. File: " + config.getFilePath());
                    continue;
                }
                int colorValue = color.asRGB();
                // No two renders may share a color. Example: if ruby and amber both ask for the
                // same RGB and amber is read second, amber gets the value
                // ColorFinder.findAlternative picks, and the new hex is written into the config.
                // When no alternative is found, the clash is only logged and this preset still
                // replaces the earlier one in armorRenderByColor.
                if (this.armorRenderByColor.containsKey(colorValue)) {
                    ConsoleLog.warn(String.valueOf(ChatColor.YELLOW) + "armors_rendering '" + colorKey + "' is using the same color as another render '" + this.armorRenderByColor.get(colorValue).getNamespacedID() + "'. Trying to generate a new similar color...");
                    Integer altColor = ColorFinder.findAlternative(colorValue, this.armorRenderByColor);
                    if (altColor == null) {
                        ConsoleLog.error(String.valueOf(ChatColor.RED) + "Failed to find a proper color for armors_rendering '" + colorKey + "'. Decide another color. File: " + config.getFilePath());
                    } else {
                        ConsoleLog.error(String.valueOf(ChatColor.GREEN) + "Fixed color for armors_render '" + colorKey + "'. ");
                        colorValue = altColor;
                        color = ArgUtils.colorFromRgb(colorValue);
                        config.set("armors_rendering." + colorKey + ".color", ArgUtils.rgbToHex(colorValue));
                        shouldSave = true;
                    }
                }
                // Defaults used when keys are absent: animation speed 24, interpolation off,
                // use_color off, emissive_type 1.
                ColorPreset preset = new ColorPreset(config, namespace, colorKey, color, section.getString(colorKey + ".layer_1", null), section.getString(colorKey + ".layer_2", null), section.getString(colorKey + ".emissive_1", null), section.getString(colorKey + ".emissive_2", null), section.getBoolean(colorKey + ".use_color", false), section.getInt(colorKey + ".animation.speed", 24), section.getBoolean(colorKey + ".animation.interpolation", false), section.getInt(colorKey + ".emissive_type", 1));
                this.armorRenderByColor.put(colorValue, preset);
                this.colorPresets.put(preset.getNamespacedID(), preset);
                if (!Config.logArmorsLoading) continue;
                ConsoleLog.info(String.valueOf(ChatColor.AQUA) + "Registered armors_rendering '" + colorKey + "', color " + preset.colorValue);
            }
            // The file is saved and reloaded once, after all its keys are read, and only when a
            // color was changed.
            if (!shouldSave) continue;
            config.save();
            config.reload();
        }
        profiler.beginSectionNamed("items");
        // The same ItemLoader is kept for the second stage, which calls linkItems after the
        // recipes are loaded.
        ItemLoader itemLoader = new ItemLoader(this);
        itemLoader.loadItems();
        this.regionHandler.reload();
        if (Config.customEntitiesEnabled) {
            profiler.beginSectionNamed("entities");
            if (Config.delayEntityPackets) {
                ConsoleLog.warn("Custom entities 'delay_packets' is enabled. This helps client/server performance but might cause stuttering animations. More info: https://docs.example/ia-delaypackets");
            }
            EntityLoader loader = new EntityLoader();
            loader.loadEntities(this);
        }
        // Uses the sizes recorded by the previous load; the first load after startup sees zeros
        // and skips this.
        if (previousItemCount > 0 || previousHudCount > 0 || previousArmorCount > 0) {
            BiomeDatapacks.init();
            ConsoleLog.error("IMPORTANT: if you add new liquids PLEASE RESTART THE SERVER or you won't see them.");
        }
        previousItemCount = this.liquids.size();
        previousHudCount = this.foliages.size();
        previousArmorCount = this.liquidsByDefaultId.size();
        // Liquid listeners are rebuilt only when this load defined liquids. With
        // Config.liquidsEnabled off they stay unregistered.
        if (!this.liquids.isEmpty()) {
            Lifecycle.unregisterSafely(this.liquidListener);
            Lifecycle.unregisterSafely(this.liquidFlowListener);
            if (Config.liquidsEnabled) {
                this.liquidListener = new LiquidListener(this.plugin, this);
                this.liquidFlowListener = new LiquidFlowListener(this.plugin, this);
            }
        }
        // Set before the second stage, so recipe loading and item linking can resolve custom items
        // through getCustomItem.
        this.itemsLoaded = true;
        Core.runWhenReady(() -> {
            profiler.beginSectionNamed("recipes");
            RecipeLoader recipeLoader = new RecipeLoader();
            // Recipes are parsed here but registered with the server only in the nested runSync
            // below.
            recipeLoader.loadRecipes(this, this.getCachedFileMap(), this.anvilRepairRegistry);
            profiler.beginSectionNamed("various");
            RecipeManager.reload();
            itemLoader.linkItems();
            // Spawn rules need the mob behaviours that linkItems attaches.
            this.mobsManager.loadMobRules();
            if (Config.customEntityEmotes) {
                profiler.beginSectionNamed("emotes");
                CustomEntityManager.getInstance().loadAdvancedPlayerAnimations();
                CustomEntityManager.getInstance().loadPlayerAnimations();
                CustomEntityManager.getInstance().refreshEmoteNames();
                for (ConfigAccessor config : this.getCachedFiles()) {
                    CustomEntityManager.getInstance().loadEmotes(config);
                }
            }
            profiler.beginSectionNamed("stats");
            ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "Loaded " + String.valueOf(ChatColor.AQUA) + this.itemsById.size() + String.valueOf(ChatColor.YELLOW) + " items");
            // The id cache is reported and saved only after items and entities are loaded and
            // linked.
            IdCacheManager.getInstance().reportUsage();
            profiler.beginSectionNamed("cache");
            IdCacheManager.getInstance().saveAll();
            // Triggers start only when huds are enabled and at least one hud was loaded.
            if (Main.config.getBoolean("huds.enabled") && this.hudLoader.huds.size() > 0) {
                profiler.beginSectionNamed("huds");
                this.triggerManager.init();
            }
            profiler.beginSectionNamed("loots");
            this.lootManager.loadLoots(this.getCachedFiles());
            // Metrics start once per server run: Main.loadedFlag is set inside the async task, and
            // the main config's metrics option defaults to true.
            if (!Main.loadedFlag && Main.config.getOrDefault("metrics", true).booleanValue()) {
                Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
                    Main.loadedFlag = true;
                    Metrics metrics = new Metrics(this.plugin, 7023);
                    // Reports Yes when FieldUtils, with access forced, finds a declared field on
                    // Main whose name is built by FieldNameBuilder.
                    metrics.addCustomChart(new Metrics.SimplePie("activations", () -> (FieldUtils.getDeclaredField(Main.class, new FieldNameBuilder(this).toString(), true) != null ? 1 : 0) != 0 ? "Yes" : "No"));
                    // Buckets the number of loaded entity models; for example, 12 models report
                    // 11-15. With custom entities off or the manager not initialized, it reports
                    // 0.
                    metrics.addCustomChart(new Metrics.SimplePie("servers_using_custom_entities", () -> {
                        if (!Config.customEntitiesEnabled || !CustomEntityManager.isInitialized()) {
                            return "0";
                        }
                        int customEntityCount = CustomEntityManager.getInstance().models.size();
                        if (customEntityCount >= 1 && customEntityCount <= 5) {
                            return "1-5";
                        }
                        if (customEntityCount >= 6 && customEntityCount <= 10) {
                            return "6-10";
                        }
                        if (customEntityCount >= 11 && customEntityCount <= 15) {
                            return "11-15";
                        }
                        if (customEntityCount >= 16 && customEntityCount <= 20) {
                            return "16-20";
                        }
                        if (customEntityCount >= 21 && customEntityCount <= 30) {
                            return "21-30";
                        }
                        if (customEntityCount >= 31 && customEntityCount <= 50) {
                            return "31-50";
                        }
                        return "50+";
                    }));
                    metrics.addCustomChart(new Metrics.SimplePie("servers_using_emotes", () -> Config.customEntityEmotes ? "true" : "false"));
                    metrics.addCustomChart(new Metrics.SimplePie("pack_hosting_method", () -> this.packHost.host.getName()));
                });
            }
            // The handler created here must exist before the nested runSync below, which starts
            // its loader.
            this.itemsAdderHandler = new ItemsAdderData(this.plugin, this);
            // Recipe registration and the loader start run in a later main-thread task. The two
            // load events are queued in a further runSync nested inside it, so they come after the
            // recipes are registered.
            Scheduler.runSync(() -> {
                profiler.beginSectionNamed("recipes-2");
                recipeLoader.registerRecipes(this.craftingRegistry, this.cookingRegistry, this.smithingRegistry);
                this.itemsAdderHandler.loader.start();
                Scheduler.runSync(() -> {
                    EventBus.callEvent(new ItemsAdderFirstLoadEvent());
                    EventBus.callEvent(new ItemsAdderLoadDataEvent(reload));
                });
            });
            profiler.beginSectionNamed("chat-packet-handler");
            // The packet interceptor is created first because both text replacers take it as a
            // constructor argument.
            this.packetInterceptor = new PacketInterceptor(this.plugin);
            profiler.beginSectionNamed("font-images-book");
            this.fontImageBookHandler = new FontBookHandler();
            profiler.beginSectionNamed("text-replace-handlers");
            this.fontImageReplacer = new FontImageReplacer(this.plugin, this, this.packetInterceptor);
            this.textReplacer = new TextReplacer(this.plugin, this.packetInterceptor);
            profiler.endCurrentSection();
            // Elapsed time and the profiler report are printed only for reloads; a first load just
            // logs success.
            if (Main.config.getBoolean("debug.performance.loading-ms")) {
                if (reload) {
                    ConsoleLog.log(String.format("&a[Init] Loaded successfully in &b%dms", stopwatch.elapsedMillis()), Level.INFO);
                    profiler.printReport();
                } else {
                    ConsoleLog.info("&a[Init] Loaded successfully.");
                }
            }
            // The tick handler starts only now, after every registry and handler of this load
            // exists.
            this.tickHandler.start();
            this.loadFailed = true;
            // The caller's runnable, such as the URL check from reloadAsync, runs after everything
            // above.
            if (runnable != null) {
                runnable.run();
            }
            // Clears the pack host's compression flags, so generatePack does not take its early
            // return for a compression in progress.
            this.packHost.pack.compressionFinished = true;
            this.packHost.pack.compressing = false;
            // A mob namespace, with mobs enabled but no disguise support on Main, only produces an
            // error log.
            if (Config.mobsEnabled && !Main.hasLibsDisguises && this.getItemsInNamespace("mob") != null) {
                ConsoleLog.error("LibsDisguises not installed, please install it to make (legacy) custom mobs working: " + String.valueOf(ChatColor.AQUA) + "ci.md-5.net/job/LibsDisguises/");
            }
        });
    }

    /**
     * Runs the injected modifiers for one item: first those registered for its namespaced id, then
     * the global ones. A non-null plugin limits the run to modifiers whose owner equals that
     * plugin's name. The first exception ends the whole run, and the log names the last modifier
     * that was started.
     */
    public void callInjectedModifiers(@Nullable Plugin plugin, CustomItem item) {
        ItemsAdder.Advanced.InjectedItemModifier errorModifier = null;
        try {
            List<ItemsAdder.Advanced.InjectedItemModifier> list = this.injectedModifiers.get(item.getNamespacedID());
            if (list != null) {
                for (ItemsAdder.Advanced.InjectedItemModifier modifier : list) {
                    if (plugin != null && !modifier.owner.equals(plugin.getName())) continue;
                    errorModifier = modifier;
                    modifier.call(item.getNamespacedID(), item);
                }
            }
            for (ItemsAdder.Advanced.InjectedItemModifier modifier : this.globalInjectedModifiers) {
                if (plugin != null && !modifier.owner.equals(plugin.getName())) continue;
                errorModifier = modifier;
                modifier.call(item.getNamespacedID(), item);
            }
        } catch (Exception e) {
            if (errorModifier != null) {
                if (errorModifier.item != null) {
                    ConsoleLog.error("Error calling injected item modifier of plugin " + errorModifier.owner + " for item " + errorModifier.item);
                } else {
                    ConsoleLog.error("Error calling injected items modifier of plugin " + errorModifier.owner);
                }
            } else {
                ConsoleLog.error("Error calling injected item modifiers");
            }
            e.printStackTrace();
        }
    }

    /**
     * Only files with both a dictionary section and info.dictionary-lang contribute. Entries in
     * "en" become base messages, entries in Config.dictionariesLang become overrides, and other
     * languages are ignored. When dictionariesLang is itself "en", only the base branch runs. Keys
     * are read as full dotted paths, and values that are not strings are skipped.
     */
    private void loadDictionary(ConfigAccessor config) {
        ConfigurationSection section = config.getConfigSection("dictionary");
        if (section == null) {
            if (Main.config.getBoolean("debug.other.log-dictionaries-loading")) {
                ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "    No dictionary found in file " + config.getFilePath());
            }
            return;
        }
        if (!config.contains("info.dictionary-lang")) {
            if (Main.config.getBoolean("debug.other.log-dictionaries-loading")) {
                ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "    No 'dictionary-lang' attribute found in file " + config.getFilePath());
            }
            return;
        }
        String lang = config.requireString("info.dictionary-lang");
        if (lang.equals("en")) {
            for (String dictItem : section.getKeys(true)) {
                if (!(section.get(dictItem) instanceof String)) continue;
                this.languageRegistry.putMessage(dictItem, section.getString(dictItem));
            }
        } else if (lang.equals(Config.dictionariesLang)) {
            for (String dictItem2 : section.getKeys(true)) {
                if (!(section.get(dictItem2) instanceof String)) continue;
                this.languageRegistry.putOverride(dictItem2, section.getString(dictItem2));
            }
        }
    }

    /**
     * For each key whose enabled flag is on (it defaults to true), writes every string under
     * entries into each listed language, after font image replacement and color codes. If ALL
     * appears anywhere in languages, MinecraftLangRegistry.allLanguages is used instead of the
     * list.
     */
    private void loadMinecraftLangOverwrite(ConfigAccessor config) {
        ConfigurationSection section = config.getConfigSection("minecraft_lang_overwrite");
        if (section == null) {
            if (Main.config.getBoolean("debug.other.log-minecraft_lang_overwrite-loading")) {
                ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "    No 'minecraft_lang_overwrite' found in file " + config.getFilePath());
            }
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection keySection = section.getConfigurationSection(key);
            if (keySection == null || !keySection.getBoolean("enabled", true)) continue;
            List<String> langs = keySection.getStringList("languages").contains("ALL") ? MinecraftLangRegistry.allLanguages : keySection.getStringList("languages");
            for (String lang : langs) {
                ConfigurationSection entries = keySection.getConfigurationSection("entries");
                if (entries == null) continue;
                for (String entryKey : entries.getKeys(true)) {
                    if (!(entries.get(entryKey) instanceof String)) continue;
                    String fontImaged = FontImageReplacer.replaceFontImages(entries.getString(entryKey));
                    this.minecraftLangRegistry.put(lang, entryKey, ArgUtils.colorize(fontImaged));
                }
            }
        }
    }

    /**
     * Builds the resource pack and compresses it. It returns at once when compression is already
     * running or the host's privacy check fails for the requester. runnable runs before
     * generation, and finisher runs after compression, just before the compressed event.
     */
    public void generatePack(@Nullable Runnable runnable, @Nullable Runnable finisher, @Nullable ProgressListener progressListener, @Nullable Player requester) {
        if (this.packHost.pack.compressing) {
            return;
        }
        if (!this.packHost.host.checkPrivacyAccepted(requester)) {
            return;
        }
        if (runnable != null) {
            runnable.run();
        }
        ConsoleLog.info(" ");
        ConsoleLog.info(" ");
        ConsoleLog.sendTo(requester, String.valueOf(ChatColor.GREEN) + "[Pack] Started generation");
        // Copies each material's item list, so entity bone models can be appended without changing
        // itemsByMaterial.
        HashMap map = new HashMap();
        this.itemsByMaterial.forEach((material, list) -> map.put(material, new ArrayList(list)));
        CustomEntityManager.getInstance().models.forEach((modelId, entry) -> entry.model.bones.forEach((boneName, bone) -> {
            if (!bone.hasModel) {
                return;
            }
            // Player-part bones are filed under PLAYER_HEAD with a fixed internal model path;
            // other bones go under POTION.
            Material oldMaterial = bone.playerPart ? Material.PLAYER_HEAD : Material.POTION;
            if (!map.containsKey(oldMaterial)) {
                map.put(oldMaterial, new ArrayList());
            }
            List list = (List) map.get(oldMaterial);
            if (bone.playerPart) {
                list.add(new SimpleModelInfo(bone.getModelNumber(), "_iainternal:entity/player/" + bone.getId(), "_iainternal", bone.getId()));
            } else {
                list.add(bone);
            }
            // Each named variant becomes an extra model entry. Variant 1-1-1 is always skipped,
            // and 0-0-0 is skipped except for player parts. Example: bone arm with variant 2-1-1
            // adds its model path plus _2-1-1 and the id arm_2-1-1; dots in a variant become
            // commas in the id.
            bone.getNameToIndex().forEach((variant, index) -> {
                if (variant.equals("1-1-1")) {
                    return;
                }
                if (!bone.playerPart && variant.equals("0-0-0")) {
                    return;
                }
                list.add(new SimpleModelInfo(index, bone.getModelPath() + "_" + variant, bone.getNamespace(), bone.getId() + "_" + variant.replace(".", ",")));
            });
        }));
        this.packHost.pack.collectItemOverrides(map);
        this.packHost.pack.collectModels(this.itemsById);
        this.packHost.pack.buildGuiModels(this.itemsById);
        this.packHost.pack.buildDefaultFont(this.fontImages.byNamespacedId);
        this.packHost.pack.cleanupArmorTextures();
        this.packHost.pack.languageFiles = this.minecraftLangRegistry.getLanguageFiles();
        // PNG compression runs only with Config.compressPngFiles, before pack.mcmeta is loaded and
        // item models are merged.
        if (Config.compressPngFiles) {
            this.packHost.pack.compressAllFolders();
        }
        this.packHost.pack.loadPackMcmeta();
        this.packHost.pack.mergeItemModels();
        ConsoleLog.info(" ");
        ConsoleLog.sendTo(requester, String.valueOf(ChatColor.GREEN) + "[Pack] Generated resourcepack");
        // Captured after assembly, so the reported time covers compression only.
        long startTime = System.currentTimeMillis();
        this.packHost.pack.compressPack(() -> {
            this.packHost.host.sendSavedMessage(requester);
            ConsoleLog.sendTo(requester, String.valueOf(ChatColor.GREEN) + "[Pack] Compressed in " + (System.currentTimeMillis() - startTime) + "ms");
            if (finisher != null) {
                finisher.run();
            }
            EventBus.callEvent(new ItemsAdderPackCompressedEvent());
        }, progressListener);
    }

    /**
     * Returns a live view of the namespace's map, or null when no item uses that namespace.
     */
    @Nullable
    public Collection<CustomItem> getItemsInNamespace(String namespace) {
        HashMap<String, CustomItem> map = this.itemsByNamespace.get(namespace);
        if (map == null) {
            return null;
        }
        return map.values();
    }

    @Nullable
    public Set<String> getItemIdsInNamespace(String namespace) {
        HashMap<String, CustomItem> map = this.itemsByNamespace.get(namespace);
        if (map == null) {
            return null;
        }
        return map.keySet();
    }

    @Nullable
    public BaseBehavior getItemBehaviour(String behaviourType, String itemId) {
        CustomItem item = this.getItem(itemId);
        if (item == null) {
            return null;
        }
        return item.behaviours.getBehaviour(behaviourType);
    }

    /**
     * A stack that is not custom gives null, logged when explicitError is set. For a custom stack
     * the call throws while itemsLoaded is false; otherwise the namespaced id is looked up in
     * itemsById. An unknown id, such as an item no longer in the configs, returns null, logged
     * first only when explicitError is set.
     */
    @Nullable
    public CustomItem getCustomItem(@Nullable ItemStack itemStack, boolean explicitError) {
        if (!CustomItem.isCustomItem(itemStack)) {
            if (explicitError) {
                ConsoleLog.error("Warning, ITEM " + (itemStack == null ? "null" : String.valueOf(itemStack.getType())) + " is not a custom item.");
            }
            return null;
        }
        String id = CustomItem.getNamespacedIdOf(itemStack);
        if (!this.itemsLoaded) {
            throw new RuntimeException("Items not finished loading, can't get item " + id);
        }
        CustomItem retVal = this.itemsById.get(CustomItem.getNamespacedIdOf(itemStack));
        if (retVal == null) {
            if (!explicitError) {
                return null;
            }
            ConsoleLog.error("ERROR, ITEM " + id + " not found in configs! Maybe an old item?");
        }
        return retVal;
    }

    @Nullable
    public CustomItem getCustomItemOrNull(ItemStack itemStack) {
        return this.getCustomItem(itemStack, false);
    }

    /**
     * Null when the stack is not a known custom item or its item is not an instance of clazz.
     */
    @Nullable
    public <T extends CustomItem> T getCustomItemAs(Class<T> clazz, ItemStack itemStack) {
        CustomItem retVal = this.getCustomItem(itemStack, false);
        if (retVal == null) {
            return null;
        }
        if (clazz.isInstance(retVal)) {
            return (T) retVal;
        }
        return null;
    }

    /**
     * A namespaced id such as "ns:ruby" is looked up exactly, while a bare "ruby" goes through
     * itemsByDefaultId, and the guessed namespace is logged when debug.items.log-warnings is on. A
     * null or unknown id gives null, logged when explicitError is set.
     */
    @Nullable
    public CustomItem getItemById(String id, boolean explicitError) {
        CustomItem retVal;
        if (id == null) {
            if (explicitError) {
                ConsoleLog.error("ERROR, ITEM is null. Maybe an old item?");
            }
            return null;
        }
        if (id.contains(":")) {
            retVal = this.itemsById.get(id);
        } else {
            retVal = this.itemsByDefaultId.get(id);
            if (retVal != null && Main.config.getBoolean("debug.items.log-warnings")) {
                ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "Guessed item namespace for item '" + id + "' -> " + retVal.getNamespacedID());
            }
        }
        if (retVal == null) {
            if (!explicitError) {
                return null;
            }
            ConsoleLog.error("ERROR, ITEM " + id + " not found in configs! Maybe an old item?");
        }
        return retVal;
    }

    /**
     * Same scheme as getItemById but against the variant maps: namespaced ids use itemsByVariantId
     * and bare ids use hiddenItemsById.
     */
    @Nullable
    public CustomItem getVariantById(String id, boolean explicitError) {
        CustomItem retVal;
        if (id.contains(":")) {
            retVal = this.itemsByVariantId.get(id);
        } else {
            retVal = this.hiddenItemsById.get(id);
            if (retVal != null && Main.config.getBoolean("debug.items.log-warnings")) {
                ConsoleLog.info(String.valueOf(ChatColor.YELLOW) + "Guessed item namespace for item '" + id + "' -> " + retVal.getNamespacedID());
            }
        }
        if (retVal == null) {
            if (!explicitError) {
                return null;
            }
            ConsoleLog.error("ERROR, VARIANT " + id + " not found in configs! Maybe an old item?");
        }
        return retVal;
    }

    /**
     * Null when no item matches or the item is not an instance of clazz, since isInstance is false
     * for null.
     */
    @Nullable
    public <T> T getItemAs(Class<T> clazz, String id) {
        CustomItem item = this.getItem(id);
        if (clazz.isInstance(item)) {
            return (T) item;
        }
        return null;
    }

    @Nullable
    public CustomItem getItem(String id) {
        return this.getItemById(id, false);
    }

    public boolean hasItem(String id) {
        return this.getItem(id) != null;
    }

    public boolean isCustomItem(ItemStack itemStack) {
        CustomItem item = this.getCustomItemOrNull(itemStack);
        return item != null;
    }

    public boolean isCustomFurniture(ItemStack itemStack) {
        CustomItem item = this.getCustomItemOrNull(itemStack);
        return item instanceof PlaceableBlock;
    }

    public boolean isRegisteredBlockItem(PlaceableBlock registeredBlock) {
        return this.registeredBlockItems.contains(registeredBlock);
    }

    /**
     * Checks only the key, without fetching the item and without logging.
     */
    public boolean hasItemId(String id) {
        if (id.contains(":")) {
            return this.itemsById.containsKey(id);
        }
        return this.itemsByDefaultId.containsKey(id);
    }

    @Nullable
    public PlaceableBlock getCustomBlockItem(ItemStack itemStack) {
        CustomItem item = this.getCustomItemOrNull(itemStack);
        if (!(item instanceof PlaceableBlock)) {
            return null;
        }
        return (PlaceableBlock) item;
    }

    @Nullable
    public PlaceableBlock getCustomBlock(String id) {
        CustomItem item = this.getItem(id);
        if (!(item instanceof PlaceableBlock)) {
            return null;
        }
        return (PlaceableBlock) item;
    }

    /**
     * Runs consumer only when the block is custom in its region store and the stored name resolves
     * to a PlaceableBlock; the return value says whether it ran.
     */
    public boolean findCustomBlock(Block block, Consumer<PlaceableBlock> consumer) {
        BlockDataStore blockData = getInstance().getBlockData(block);
        if (!blockData.isCustomBlock(block)) {
            return false;
        }
        PlaceableBlock customBlock = getInstance().getCustomBlock(blockData.getBlockName(block));
        if (customBlock == null) {
            return false;
        }
        consumer.accept(customBlock);
        return true;
    }

    /**
     * tag is matched against the item's behaviour names; a stack that is not custom gives false.
     */
    public boolean itemHasTag(ItemStack itemStack, String tag) {
        CustomItem item = this.getCustomItemOrNull(itemStack);
        if (item == null) {
            return false;
        }
        return item.behaviours.hasBehaviour(tag);
    }

    /**
     * Linear search of that material's items for the first one with the given model number.
     */
    @Nullable
    public CustomItem getItemByMaterialAndId(Material material, int id) {
        List<CustomItem> list = this.itemsByMaterial.get(material);
        if (list == null) {
            return null;
        }
        for (CustomItem item : list) {
            if (item.getModelNumber() != id) continue;
            return item;
        }
        return null;
    }

    /**
     * Scans placeableBlocks in insertion order for the first block whose placed model has this
     * material and equal face states.
     */
    @Deprecated
    public PlaceableBlock getBlockByFaces(Material material, HashMap<BlockFace, Boolean> faces) {
        for (PlaceableBlock block : this.placeableBlocks) {
            if (!material.equals(block.placedModel.getMaterial()) || !faces.equals(block.placedModel.getFaceStates())) continue;
            return block;
        }
        return null;
    }

    /**
     * Returns the first custom block, in insertion order, whose custom block data the given data
     * matches.
     */
    @Nullable
    public static PlaceableBlock getBlockByData(BlockData blockData) {
        for (PlaceableBlock customBlock : getInstance().placeableBlocks) {
            if (!blockData.matches(customBlock.placedModel.getCustomBlockData())) continue;
            return customBlock;
        }
        return null;
    }

    /**
     * True when the stack's item is a CropBehaviour.
     */
    public boolean isCustomEntityItem(ItemStack itemStack) {
        CustomItem item = this.getCustomItemOrNull(itemStack);
        return item instanceof CropBehaviour;
    }

    /**
     * A null, empty or single-space search returns every id. Any other search keeps ids containing
     * it as a case-sensitive substring, in registry order. Example: sword keeps ns:ruby_sword but
     * not ns:Sword.
     */
    public List<String> listItemIds(String search) {
        if (search == null || search.isEmpty() || search.equals(" ")) {
            return new LinkedList<String>(this.itemsById.keySet());
        }
        LinkedList<String> list = new LinkedList<>();
        for (String id : this.itemsById.keySet()) {
            if (!id.contains(search)) continue;
            list.add(id);
        }
        return list;
    }

    /**
     * With no search, returns the stored list itself, or null for an unknown category. With a
     * search, returns null for an unknown category, or a new filtered list.
     */
    @Nullable
    public List<String> listItemsByCategory(String search, String category) {
        if (search == null || search.isEmpty() || search.equals(" ")) {
            return this.namespacedIdsByBehaviour.get(category);
        }
        if (!this.namespacedIdsByBehaviour.containsKey(category)) {
            return null;
        }
        LinkedList<String> list = new LinkedList<>();
        for (String id : this.namespacedIdsByBehaviour.get(category)) {
            if (!id.contains(search)) continue;
            list.add(id);
        }
        return list;
    }

    /**
     * Lists the keys of TreeType2.treePopulators, with the same search rules as listItemIds.
     */
    public List<String> listEntityIds(String search) {
        if (search == null || search.isEmpty() || search.equals(" ")) {
            return new ArrayList<String>(TreeType2.treePopulators.keySet());
        }
        ArrayList<String> list = new ArrayList<>();
        for (String id : TreeType2.treePopulators.keySet()) {
            if (!id.contains(search)) continue;
            list.add(id);
        }
        return list;
    }

    /**
     * An unknown material gives an empty list, not null.
     */
    public List<String> listItemsByMaterial(Material material, String search) {
        if (!this.itemsByMaterialAndName.containsKey(material)) {
            return new ArrayList<String>();
        }
        if (search == null || search.isEmpty() || search.equals(" ")) {
            return new ArrayList<String>(this.itemsByMaterialAndName.get(material).keySet());
        }
        ArrayList<String> list = new ArrayList<>();
        for (String id : this.itemsByMaterialAndName.get(material).keySet()) {
            if (!id.contains(search)) continue;
            list.add(id);
        }
        return list;
    }

    /**
     * Draws from hudLoader.playerStatNames; with no search, the stored list itself is returned.
     */
    public List<String> listFurnitureIds(String search) {
        if (search == null || search.isEmpty() || search.equals(" ")) {
            return this.hudLoader.playerStatNames;
        }
        LinkedList<String> list = new LinkedList<>();
        for (String id : this.hudLoader.playerStatNames) {
            if (!id.contains(search)) continue;
            list.add(id);
        }
        return list;
    }

    /**
     * Bare ids are checked against the mob list in idsByBehaviour, and namespaced ids against the
     * one in namespacedIdsByBehaviour.
     */
    public boolean isMobId(String id) {
        if (!this.namespacedIdsByBehaviour.containsKey("mob")) {
            return false;
        }
        if (id.contains(":")) {
            return this.namespacedIdsByBehaviour.get("mob").contains(id);
        }
        return this.idsByBehaviour.get("mob").contains(id);
    }

    /**
     * The CustomItem is used as an ItemStack here. It is cloned, so the caller and the hook call
     * below change only the copy.
     */
    @Nullable
    public ItemStack createItemStack(String id) {
        if (id == null || !this.hasItem(id)) {
            return null;
        }
        ItemStack itemStack = this.getItem(id);
        if (itemStack == null) {
            return null;
        }
        itemStack = itemStack.clone();
        MmoItemsHook.injectMmoItem(itemStack);
        return itemStack;
    }

    /**
     * Tries a vanilla material name first, then a custom item id (giving the item's stack). With a config path and
     * logUnknownRecipeItems set, an unknown id is logged and BARRIER is returned instead of null.
     */
    @Deprecated
    @Nullable
    public Object getDefaultMaterialOrItem(String id, @Nullable String configFilePath) {
        if (id != null) {
            @Nullable Material material = EnumParser.parseMaterial(id);
            if (material != null) {
                return material;
            }
            if (this.hasItem(id)) {
                return this.getItem(id).getItemStack();
            }
        }
        if (configFilePath != null && Config.logUnknownRecipeItems) {
            ConsoleLog.warn("Can't find item '" + id + "' to load some settings. File '" + configFilePath + "'");
            return Core.getBarrierMaterial();
        }
        return null;
    }

    /**
     * Material names take precedence over custom ids, giving a MaterialChoice or an ItemChoice.
     * With a config path and logUnknownRecipeItems set, an unknown id is logged and a barrier
     * choice is returned; otherwise the result is null.
     */
    @Nullable
    public IngredientChoice getItemSettings(String id, @Nullable String configFilePath) {
        if (id != null) {
            @Nullable Material material = EnumParser.parseMaterial(id);
            if (material != null) {
                return new MaterialChoice(material);
            }
            if (this.hasItem(id)) {
                return new ItemChoice(this.getItem(id));
            }
        }
        if (configFilePath != null && Config.logUnknownRecipeItems) {
            ConsoleLog.warn("Can't find item '" + id + "' to load some settings. File '" + configFilePath + "'");
            return new MaterialChoice(Core.getBarrierMaterial());
        }
        return null;
    }

    public IngredientChoice getItemSettingsOrNull(String id) {
        return this.getItemSettings(id, null);
    }

    /**
     * Same order as getItemSettings but returns stacks: a new stack for a material, the custom
     * item's own stack for an id, and a barrier stack for a logged unknown id.
     */
    @Nullable
    public ItemStack getItemStackOrMaterial(String id, @Nullable String configFilePath) {
        if (id != null) {
            @Nullable Material material = EnumParser.parseMaterial(id);
            if (material != null) {
                return new ItemStack(material);
            }
            if (this.hasItem(id)) {
                CustomItem item = this.getItem(id);
                if (item == null) {
                    return null;
                }
                return item.getItemStack();
            }
        }
        if (configFilePath != null && Config.logUnknownRecipeItems) {
            ConsoleLog.warn("Can't find item '" + id + "' to load some settings. File '" + configFilePath + "'");
            return new ItemStack(Core.getBarrierMaterial());
        }
        return null;
    }

    /**
     * Unchecked cast to the caller's type: a material gives a new ItemStack, and a custom id gives
     * the CustomItem object itself.
     */
    @Nullable
    public <T extends ItemStack> T getTypedItemStack(String id) {
        if (id != null) {
            @Nullable Material material = EnumParser.parseMaterial(id);
            if (material != null) {
                return (T) new ItemStack(material);
            }
            CustomItem item = this.getItem(id);
            if (item == null) {
                return null;
            }
            return (T) item;
        }
        return null;
    }

    @Nullable
    public ItemStack getItemStackOrNull(String id) {
        return this.getItemStackOrMaterial(id, null);
    }

    /**
     * Returns the main-hand stack when it has the material and is custom. The off hand is examined
     * only when the main-hand stack has the material but is not custom; every other case gives
     * null.
     */
    public ItemStack getHeldCustomItem(Player player, Material material) {
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off = player.getInventory().getItemInOffHand();
        if (main.getType() == material) {
            if (CustomItem.isCustomItem(main)) {
                return main;
            }
            if (off.getType() == material && CustomItem.isCustomItem(off)) {
                return off;
            }
        }
        return null;
    }

    public RegionCache getRegionManager() {
        return this.regionCache;
    }

    /**
     * These four resolve the region-backed data store through regionCache, which exists only after
     * the first load.
     */
    public BlockDataStore getChunkData(Chunk chunk) {
        return this.regionCache.getRegionOfChunk(chunk);
    }

    public BlockDataStore getBlockData(Block block) {
        return this.regionCache.getRegionOfBlock(block);
    }

    public BlockDataStore getLocationData(Location location) {
        return this.regionCache.getRegionAt(location);
    }

    public BlockDataStore getWorldChunkData(World world, int x, int z) {
        return this.regionCache.findRegion(world, x, z);
    }

    public static boolean isCustomBlock(Block block) {
        return Core.instance.getBlockData(block).isCustomBlock(block);
    }

    /**
     * True when the block's store holds a crop entry for it.
     */
    public static boolean isPlacedCustomBlock(Block block) {
        return Core.instance.getBlockData(block).getCrop(block) != null;
    }

    public static boolean isInCustomRegion(Location clickedBlockLoc) {
        return RegionManager.getInstance().isInRegion(clickedBlockLoc);
    }

    /**
     * Joins namespaced ids with ", " and stops once the index exceeds maxItemsToShow, so up to
     * maxItemsToShow + 1 ids are shown. Example: ids a, b, c, d with max 1 give "a, b" followed by
     * overflowToken. A list that is not cut keeps its trailing ", ".
     */
    public static String joinItemIds(List<ModelInfo> items, int maxItemsToShow, String overflowToken) {
        StringBuilder stringBuilder = new StringBuilder();
        int len = items.size();
        for (int i = 0; i < len; ++i) {
            ModelInfo item = items.get(i);
            if (i > maxItemsToShow) {
                stringBuilder.setLength(stringBuilder.length() - 2);
                stringBuilder.append(overflowToken);
                return stringBuilder.toString();
            }
            stringBuilder.append(item.getNamespacedID()).append(", ");
        }
        return stringBuilder.toString();
    }

    /**
     * True as soon as one item is neither hidden nor in HIDDEN display mode.
     */
    public boolean hasVisibleItems() {
        for (Map.Entry entry : this.itemsById.entrySet()) {
            CustomItem entry2 = (CustomItem) entry.getValue();
            if (entry2.isHidden() || entry2.getDisplayMode() == DisplayMode.HIDDEN) continue;
            return true;
        }
        return false;
    }

    /**
     * Takes each data folder, plus each existing merged plugin folder from Config, and uses the
     * first candidate that exists: resourcepack/assets, resourcepack, resource_pack/assets,
     * resource_pack, assets, then a child with the folder's own name. Folders that are empty, or
     * whose chosen candidate is empty, are skipped. The legacy assets path is appended last.
     */
    private static List<File> findResourceFolders() {
        List<File> folders = new ArrayList<File>();
        List<File> files = Core.findDataFolders();
        File pluginsFolder = new File(Main.getPlugin2().getDataFolder().getParentFile().getAbsolutePath());
        for (String merged : Config.mergedPluginPackFolders) {
            // Entries may start with plugins/, which is stripped because they resolve against the
            // plugins folder.
            File file = new File(pluginsFolder, ArgUtils.stripPrefix(merged, "plugins/"));
            if (!file.exists()) continue;
            files.add(file);
        }
        for (File rootFolder : files) {
            if (ArgUtils.countFiles(rootFolder) <= 0) continue;
            File assets = new File(rootFolder, "resourcepack/assets/");
            if (!assets.exists()) {
                assets = new File(rootFolder, "resourcepack/");
            }
            if (!assets.exists()) {
                assets = new File(rootFolder, "resource_pack/assets/");
            }
            if (!assets.exists()) {
                assets = new File(rootFolder, "resource_pack/");
            }
            if (!assets.exists()) {
                assets = new File(rootFolder, "assets/");
            }
            if (!assets.exists()) {
                assets = new File(rootFolder, rootFolder.getName());
            }
            if (!assets.exists()) {
                // When rootFolder has a child named in ResourceFolder.names, rootFolder itself is
                // used.
                for (String name : ResourceFolder.names) {
                    File check = new File(rootFolder, name);
                    if (!check.exists()) continue;
                    assets = rootFolder;
                    break;
                }
            }
            if (assets.exists() && ArgUtils.countFiles(assets) > 0) {
                folders.add(assets);
            }
        }
        File mainFolder = new File(Core.resourcePackAssetsPath);
        if (mainFolder.exists()) {
            folders.add(mainFolder);
        }
        return folders;
    }

    /**
     * Takes resourcepack/ from each data folder when it is not empty, and otherwise
     * resource_pack/. The main data/resource_pack folder, if present, is put first.
     */
    private static List<File> findResourcePackFolders() {
        List<File> folders = new ArrayList<File>();
        for (File rootFolder : Core.findDataFolders()) {
            File assets = new File(rootFolder, "resourcepack/");
            if (assets.exists() && ArgUtils.countFiles(assets) > 0) {
                folders.add(assets);
                continue;
            }
            assets = new File(rootFolder, "resource_pack/");
            if (!assets.exists() || ArgUtils.countFiles(assets) <= 0) continue;
            folders.add(assets);
        }
        File mainFolder = new File(Core.resourcePackPath);
        if (mainFolder.exists()) {
            folders.add(0, mainFolder);
        }
        return folders;
    }

    /**
     * Scans contents and, for legacy layouts, the old items folder as well. On reload, cache
     * entries whose path was not seen, such as deleted files, are evicted; a first load evicts
     * nothing.
     */
    private void loadYmlFiles(boolean reload) {
        List<String> scannedFiles = this.scanYmlFolder(contentsPath, reload);
        if (this.legacyPackDetected) {
            scannedFiles.addAll(this.scanYmlFolder(itemsPacksPath, reload));
        }
        if (reload) {
            this.ymlCache.asMap().entrySet().removeIf(entry -> !scannedFiles.contains(entry.getKey()));
        }
    }

    /**
     * Walks the folder recursively and returns every .yml path found, recording each path before
     * any checks. On reload, a cached entry whose stored modification time equals the file's is
     * kept; otherwise the file is parsed again. Only valid, enabled files (info.enabled defaults
     * to true) with a valid namespace are cached.
     */
    private List<String> scanYmlFolder(String folder, boolean reload) {
        ArrayList<String> scannedFiles = new ArrayList<String>();
        File itemsFolder = new File(folder);
        // A missing folder yields an empty list, not an error.
        if (!itemsFolder.exists()) {
            return scannedFiles;
        }
        try {
            try (Stream<Path> stream = Files.walk(itemsFolder.toPath())) {
                stream.forEach(path -> {
                    if (!FilenameUtils.getExtension(path.toString()).equals("yml")) {
                        return;
                    }
                    boolean doLoad = true;
                    String filePath = path.toString();
                    scannedFiles.add(filePath);
                    if (reload) {
                        ConfigAccessor cache = this.ymlCache.getIfPresent(filePath);
                        if (cache != null && cache.getLastModified().longValue() == path.toFile().lastModified()) {
                            doLoad = false;
                        }
                    }
                    if (!doLoad) return;
                    if (reload) {
                        // Invalidated before parsing, so a changed file that is now disabled or
                        // invalid also leaves the cache.
                        this.ymlCache.invalidate(filePath);
                    }
                    ConfigAccessor config = new ConfigAccessor(Main.getInstance(), false, filePath, false, false, true, false);
                    if (!config.isValid() || !config.getOrDefault("info.enabled", true)) {
                        return;
                    }
                    if (!Core.isValidNamespace(config.requireString("info.namespace"), config)) return;
                    String type = ArgUtils.relativePath(path.toFile());
                    if (reload) {
                        if (Config.logFilesReloading) {
                            ConsoleLog.info("Detected file changes: " + type);
                        }
                    } else if (Config.logFilesLoading) {
                        ConsoleLog.info("Found file: " + type);
                    }
                    config.getLastModified();
                    this.ymlCache.put(filePath, config);
                });
            }
            return scannedFiles;
        }
        catch (IOException e) {
            // An I/O error during the walk aborts the whole load with a RuntimeException.
            throw new RuntimeException("Failed to find YML configurations files.", e);
        }
    }

    /**
     * Lists the non-empty subfolders of contents/, skipping those named in
     * Config.resourcePackFolderPriority. The legacy items folder then goes to the front, and each
     * priority folder is inserted at the front in list order, so the last priority name ends up
     * first. Example: priority [a, b] gives b, a, legacy, then the rest. Priority folders are
     * added even when empty.
     */
    private static List<File> findDataFolders() {
        ArrayList<File> scannedFolders = new ArrayList<File>();
        List<File> folders = ArgUtils.listFiles(new File(contentsPath), File::isDirectory);
        for (int i = 0; i < folders.size(); ++i) {
            File folder = folders.get(i);
            if (Config.resourcePackFolderPriority.contains(folder.getName()) || ArgUtils.countFiles(folder) == 0) continue;
            scannedFolders.add(folder);
        }
        File legacy = new File(itemsPacksPath);
        if (legacy.exists()) {
            scannedFolders.add(0, legacy);
        }
        for (String name : Config.resourcePackFolderPriority) {
            for (File rootFolder : folders) {
                if (!rootFolder.getName().equals(name)) continue;
                scannedFolders.add(0, rootFolder);
            }
        }
        return scannedFolders;
    }

    /**
     * First existing match in resourcePackDirs order, which puts the main data/resource_pack
     * folder first; null when no folder has it.
     */
    @Nullable
    public static File findExtraFile(String name) {
        for (File folder : instance.resourcePackDirs) {
            File file = new File(folder, name);
            if (!file.exists()) continue;
            return file;
        }
        return null;
    }

    /**
     * Tries each asset folder with the full normalized path and then with a leading assets/
     * removed. Failing that, the first path segment is taken as a namespace and the rest is
     * searched in the content folder of that name. Example: assets/foo/textures/a.png falls back
     * to content folder foo with textures/a.png.
     */
    @Nullable
    public static File findAssetFile(String name) {
        String normalizedName = ArgUtils.normalizePath(name);
        String trimmedAssets = ArgUtils.stripPrefix(normalizedName, "assets/");
        for (File folder : instance.assetDirs) {
            File file = new File(folder, normalizedName);
            if (file.exists()) {
                return file;
            }
            file = new File(folder, trimmedAssets);
            if (!file.exists()) continue;
            return file;
        }
        String namespace = null;
        String[] split = trimmedAssets.split("/");
        if (split.length > 0) {
            namespace = split[0];
        }
        for (File contentFolder : instance.contentDirs) {
            if (!contentFolder.getName().equals(namespace)) continue;
            File file = new File(contentFolder, ArgUtils.stripPrefix(trimmedAssets, namespace + "/"));
            if (!file.exists()) continue;
            return file;
        }
        return null;
    }

    /**
     * Collects every match instead of the first. Unlike findAssetFile, a path with a single
     * segment gets no namespace, so the content folder search finds nothing.
     */
    public static List<File> findAssetFiles(String name) {
        ArrayList<File> found = new ArrayList<File>();
        String normalizedName = ArgUtils.normalizePath(name);
        String trimmedAssets = ArgUtils.stripPrefix(normalizedName, "assets/");
        for (File folder : instance.assetDirs) {
            File file = new File(folder, normalizedName);
            if (file.exists()) {
                found.add(file);
            }
            if (!(file = new File(folder, trimmedAssets)).exists()) continue;
            found.add(file);
        }
        String namespace = null;
        String[] split = trimmedAssets.split("/");
        if (split.length > 1) {
            namespace = split[0];
        }
        for (File contentFolder : instance.contentDirs) {
            if (!contentFolder.getName().equals(namespace)) continue;
            File file = new File(contentFolder, ArgUtils.stripPrefix(trimmedAssets, namespace + "/"));
            if (!file.exists()) continue;
            found.add(file);
        }
        return found;
    }

    /**
     * A null listing yields an empty list. Reaching a child named in ResourceFolder.names adds
     * the parent folder and stops; children listed before it stay in the result.
     */
    public static List<File> listSubfolders(File parentFolder) {
        ArrayList<File> folders = new ArrayList<File>();
        File[] files = parentFolder.listFiles(File::isDirectory);
        if (files == null) {
            return folders;
        }
        for (File folder : files) {
            if (ResourceFolder.names.contains(folder.getName())) {
                folders.add(folder.getParentFile());
                break;
            }
            folders.add(folder);
        }
        return folders;
    }

    /**
     * Applies listSubfolders to each asset folder in assetDirs order and joins the results.
     */
    public static List<File> getAllSubfolders() {
        ArrayList<File> found = new ArrayList<File>();
        for (File assetFolder : Core.getInstance().assetDirs) {
            found.addAll(Core.listSubfolders(assetFolder));
        }
        return found;
    }

    /**
     * Every .json file under those subfolders whose absolute path contains /models/.
     */
    public static List<File> findModelFiles() {
        ArrayList<File> found = new ArrayList<File>();
        for (File subFolder : Core.getAllSubfolders()) {
            for (File file : FileUtils.listFiles(subFolder, new String[]{"json"}, true)) {
                if (!ArgUtils.absolutePath(file).contains("/models/")) continue;
                found.add(file);
            }
        }
        return found;
    }

    /**
     * Refreshes the three folder lists and the legacy flag. The layout counts as legacy when
     * either data/items_packs or data/resource_pack/assets exists, and the warnings print only
     * when showLegacyWarnings is set.
     */
    private void detectPackLayout(boolean showLegacyWarnings) {
        this.contentDirs = Core.findDataFolders();
        this.assetDirs = Core.findResourceFolders();
        this.resourcePackDirs = Core.findResourcePackFolders();
        boolean legacy;
        this.legacyPackDetected = legacy = new File(Core.itemsPacksPath).exists() || new File(Core.resourcePackAssetsPath).exists();
        if (showLegacyWarnings && legacy) {
            ConsoleLog.warn("Detected legacy ItemsAdder pack (pre 3.3.0).");
            ConsoleLog.warn("Trying to load files, unexpected results might occur.");
            ConsoleLog.warn("It's adviced to follow the new guidelines: https://docs.example/ia-new-guidelines-330");
        }
    }

    static {
        // Runs when the class loads, so Main.getInstance must already return the plugin. Example:
        // data folder /srv/plugins/P gives contents at /srv/plugins/P/contents/ and legacy assets
        // at /srv/plugins/P/data/resource_pack/assets/.
        dataFolderPath = Main.getInstance().getDataFolder().getAbsolutePath();
        storagePath = Core.dataFolderPath + "/storage/";
        outputZipPath = Core.dataFolderPath + "/output/generated.zip";
        contentsPath = Core.dataFolderPath + "/contents/";
        vanillaResourcePackPath = Core.contentsPath + "vanilla/resourcepack/";
        resourcePackPath = Core.dataFolderPath + "/data/resource_pack/";
        resourcePackAssetsPath = Core.resourcePackPath + "assets/";
        itemsPacksPath = Core.dataFolderPath + "/data/items_packs/";
    }
}
