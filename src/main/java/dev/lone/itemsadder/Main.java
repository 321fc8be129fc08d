package dev.lone.itemsadder;

import com.comphenix.protocol.ProtocolLibrary;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.lone.LoneLibs.armorequip.ArmorListener;
import dev.lone.LoneLibs.chat.Msg;
import dev.lone.itemsadder.Core.OtherPlugins.AdvancedSlimePaperWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.Denizen.DenizenHook;
import dev.lone.itemsadder.Core.OtherPlugins.Glow;
import dev.lone.itemsadder.Core.OtherPlugins.ItemBridge.ItemBridgeHook;
import dev.lone.itemsadder.Core.OtherPlugins.Mimic.MimicRegistryManager;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Core.OtherPlugins.PAPI.PAPI_FontImages;
import dev.lone.itemsadder.Core.OtherPlugins.PAPI.PAPI_PlayerStats;
import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVaultManager;
import dev.lone.itemsadder.Core.OtherPlugins.rwg.RwgCompat;
import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Core.OtherPlugins.vulcan.VulcanHook;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import dev.lone.itemsadder.api.Skript.SkriptManager;

import fr.mrmicky.fastinv.FastInvManager;

import ia.command.BlockCacheHolder;
import ia.command.RecipeEntry;
import ia.command.BlockPermissions;
import ia.command.KillMobsCommand;
import ia.command.BlockListener;
import ia.command.CampfireListener;
import ia.command.CleanCacheCommand;
import ia.command.PlaySoundCommand;
import ia.command.ConfigCommand;
import ia.command.ConsoleLog;
import ia.command.ContentLoader;
import ia.command.CustomBlockState;
import ia.command.CustomEntityManager;
import ia.command.CustomModelDataCommand;
import ia.command.DebugCommand;
import ia.command.DependencyLoader;
import ia.command.DropCommand;
import ia.command.DurabilityCommand;
import ia.command.EmoteCommand;
import ia.command.EntityCommand;
import ia.command.EntityListener;
import ia.command.EventBus;
import ia.command.PlayerStatCommand;
import ia.command.GetCommand;
import ia.command.GiveCommand;
import ia.command.HelpCommand;
import ia.command.HitboxCommand;
import ia.command.HudCommand;
import ia.command.LiquidCommand;
import ia.command.IaCommand;
import ia.command.ImageCommand;
import ia.command.IntegrityEvent;
import ia.command.ItemCache;
import ia.command.ItemListener;
import ia.command.KeyCommand;
import ia.command.LightBackend;
import ia.command.Lifecycle;
import ia.command.LocalizedLang;
import ia.command.PlayTotemAnimationCommand;
import ia.command.PackUploadNotice;
import ia.command.Core;
import ia.command.PluginIntegrityChecker;
import ia.command.PlayerListener;
import ia.command.PacketSender;
import ia.command.RecipebookManager;
import ia.command.ReflectionUtil;
import ia.command.RemoveItemCommand;
import ia.command.RenameCommand;
import ia.command.RepairCommand;
import ia.command.ReloadCommand;
import ia.command.ServerFlags;
import ia.command.Scheduler;
import ia.command.Sha1Command;
import ia.command.SpawnTreeCommand;
import ia.command.StartupListener;
import ia.command.StorageManager;
import ia.command.SummonCommand;
import ia.command.TagCommand;
import ia.command.TextureCommand;
import ia.command.ZipCommand;
import ia.command.ResourceCommand;
import ia.command.ArgUtils;
import ia.command.Config;
import ia.command.ConfigAccessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import lonelibs.net.kyori.adventure.platform.bukkit.BukkitAudiences;

import me.libraryaddict.disguise.utilities.LibsPremium;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

public class Main extends JavaPlugin implements Lifecycle {
    public static String spigotUserId = "123456";
	public static String premiumId = "1127454902";
	// License checks for store:
    public static String storeUsername = "%%" + "__USERNAME__" + "%%";
    public static final String pluginPackage = "dev.lone.itemsadder";
    private static volatile Main instance;
    private static volatile Plugin plugin;

    public static Main getInstance() {
        return instance;
    }

    public static Plugin getPlugin2() {
        return instance;
    }

    public static PluginCommand getPluginCommand(String name) {
        return getInstance().getCommand(name);
    }

    public static Msg messages;
    public static YamlConfiguration pluginYaml;
    private Core core;

    private BukkitAudiences audiences;
    //<editor-fold defaultstate="collapsed" desc="state flags">
    @Nullable
    public static LightBackend environment;
    public static boolean hasLibsDisguises, hasMythicMobs, hasRPGInventory, hasMimic, hasPlaceholderAPI, hasVault, hasPermissionsEx, hasMMOItems, hasHyperStones, hasCustomCrafting, hasCraftEnhance, hasGlowAPI;
	public static boolean hasSlimefun, hasOrebfuscator, hasExecutableItems, hasAdvancedEnchantments, hasRealisticWorld, hasCitizens, hasViaVersion, hasItemBridge;
    public static boolean hasModelEngine, hasDenizen, hasEpicBackpacks;
    //</editor-fold>
    public static ConfigAccessor config;
    public static LocalizedLang language;
    public static boolean loadedFlag;

    public ContentLoader contentLoader;
    private PAPI_FontImages fontImagesExpansion;
    private PAPI_PlayerStats playerStatsExpansion;

    public boolean updateAvailable = false;
    List<String> cyclicDependencies = new ArrayList<>();

    public BukkitAudiences getAudiences() {
        if (this.audiences == null)
            throw new IllegalStateException("Tried to access Adventure when the plugin was disabled!");
        return this.audiences;
    }

    // True while the store username placeholder was left unreplaced, which means the jar came from Spigot
    public static boolean isStoreBuild() {
        return storeUsername.equals(new String(new byte[]{0x25, 0x25, 0x5F, 0x5F,
                0x55, 0x53, 0x45, 0x52, 0x4E, 0x41, 0x4D, 0x45,
                0x5F, 0x5F, 0x25, 0x25}));
    }

    public void onLoad() {
        instance = this;
        plugin = this;
        loadConfigs();
        messages = new Msg(language.translate("prefix"));
        ProtectionPlugins.register(this);
    }

    public void onEnable() {
        checkLicense();
		if (!ServerFlags.isEnabled()) {
			return;
		}
        PacketSender.init();
        ReflectionUtil.init();
        Main.pluginYaml = Main.loadPluginYaml(Main.getInstance().getFile());
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            String username = null;
            if (isStoreBuild()) {
                try {
                    String strUrl = "https://api.spigotmc.org/simple/0.2/index.php?action=getAuthor&id=" + Main.spigotUserId;
                    JsonObject body = Main.fetchJson(strUrl, 15000);
                    if(body == null) {
                        throw new RuntimeException("User not found");
                    }
                    username = body.get("username").getAsString();
                    ConsoleLog.info(ChatColor.GREEN + "[License] Spigot product licensed to: " + ChatColor.AQUA + username + " (" + Main.spigotUserId + ")");
                } catch (RuntimeException ignored) {
                } catch (Exception e) {
                    ConsoleLog.info(ChatColor.YELLOW + "You can ignore this message: Can't connect to SpigotMC.org, probably internet connection is blocked." + "\n" +
                            ChatColor.GRAY + "( " + e.getMessage() + " ) - User ID: " + Main.spigotUserId);
                }
            } else {
                username = Main.storeUsername;
                ConsoleLog.info(ChatColor.GREEN + "[License] Store product licensed to: " + ChatColor.AQUA + username + " (" + Main.spigotUserId + ")");
            }
            if (username == null) {
                if (Main.spigotUserId.equals("13378931873739099902607898762")) {
                    ConsoleLog.info(ChatColor.AQUA + "[License] Pre-release version.");
                } else {
                    ConsoleLog.warn("[License] Unknown user ID: " + ChatColor.AQUA + Main.spigotUserId);
                }
            }
        });
        Bukkit.getPluginManager().registerEvents(new StartupListener(plugin), plugin);

        //<editor-fold defaultstate="collapsed" desc="Init adventure API">
        this.audiences = BukkitAudiences.create(this);
        //</editor-fold>

        ConsoleLog.printBanner();
        ConsoleLog.log(" ");
        ConsoleLog.log("This is a test version of ItemsAdder v4 for Minecraft 1.20.6, 1.21, 1.21.1.");
        ConsoleLog.log("Please make backups before using this version.");
        ConsoleLog.log("Use this only on a test server.");
        ConsoleLog.log("I am not responsible for any damage done to your server.");
        ConsoleLog.log(" ");


        //<editor-fold defaultstate="collapsed" desc="Check updates">
        if (config.getBooleanOr("update-checker", true)) {
            new UpdateChecker(this, 73355).check((onlineVersion) -> {
                final String latestVersion = (String) onlineVersion;
                final String version = getDescription().getVersion();
                if (!version.equalsIgnoreCase(latestVersion)) {
                    ConsoleLog.info(" ");
                    ConsoleLog.info(ChatColor.GREEN + "UPDATE available!");
                    ConsoleLog.info(ChatColor.YELLOW + "Current version: " + version);
                    ConsoleLog.info(ChatColor.YELLOW + "Online version: " + latestVersion);
                    ConsoleLog.info(" ");
                    this.updateAvailable = true;
                }
            });
        }
        //</editor-fold>


        if (isReloaded()) {
            ConsoleLog.warn(ChatColor.RED + "YOU RELOADED THE PLUGIN/SERVER, this may cause bugs.");
            ConsoleLog.warn(ChatColor.DARK_GRAY + "Next time use &b/iareload" + ChatColor.DARK_GRAY +" to reload configurations.");
            ConsoleLog.warn(ChatColor.DARK_GRAY + "&bRestart the server" + ChatColor.DARK_GRAY +" if you want to update the plugin jar." + "\n\n");
        }
        System.setProperty("ItemsAdderLoaded", "yeaboi");

        //<editor-fold defaultstate="collapsed" desc="Hook into 3rd party plugins">
        Main.hasMythicMobs = Main.isPluginPresent("MythicMobs");
        if (Main.hasMythicMobs && !ReflectionUtil.hasClass("io.lumine.mythic.api.skills.ISkillMechanic")) {
            Main.hasMythicMobs = false;
            ConsoleLog.warn("Failed to hook into MythicMobs. Please update to Mythicmobs 5.0.1 or greather.");
        }
        Main.hasMimic = Main.isPluginPresent("Mimic");
        Main.hasRPGInventory = Main.isPluginPresent("RPGInventory");
        Main.hasPlaceholderAPI = Main.isPluginPresent("PlaceholderAPI");
        Main.hasVault = Main.isPluginPresent("Vault");
        Main.hasPermissionsEx = Main.isPluginPresent("PermissionsEx");
        Main.hasMMOItems = Main.isPluginPresent("MMOItems");
        Main.hasHyperStones = Main.isPluginPresent("HyperStones");
        Main.hasCustomCrafting = Main.isPluginPresent("CustomCrafting");
        if (Main.hasCustomCrafting) {
            CustomCraftingAPIWrapper.init(ConsoleLog::warn);
        }
        Main.hasCraftEnhance = Main.isPluginPresent("CraftEnhance");
        Main.hasGlowAPI = Main.isPluginPresent("GlowAPI");
        Glow.init(Main.hasGlowAPI, BlockPermissions::canBuild);
        Main.hasOrebfuscator = Main.isPluginPresent("Orebfuscator");
        Main.hasExecutableItems = Main.isPluginPresent("ExecutableItems");
        Main.hasAdvancedEnchantments = Main.isPluginPresent("AdvancedEnchantments");
        Main.hasRealisticWorld = Main.isPluginPresent("Realistic_World");
        Main.hasCitizens = isPluginEnabled2("Citizens");
        Main.hasViaVersion = Main.isPluginPresent("ViaVersion");
        Protocol.setHasViaVersion(hasViaVersion, false);
        hasItemBridge = Main.isPluginPresent("ItemBridge");
        hasModelEngine = Main.isPluginPresent("ModelEngine");
        hasDenizen = Main.isPluginPresent("Denizen");
        hasEpicBackpacks = Main.isPluginPresent("EpicBackpacks");
        Main.hasSlimefun = Main.isPluginPresent("Slimefun");
        if (Main.hasRealisticWorld) {
            RwgCompat.inst().enable();
        }
        environment = LightBackend.create();
        //</editor-fold>

        Main.hasLibsDisguises = Main.isPluginPresent("LibsDisguises");
        if (hasLibsDisguises) {
            try {
                String buildNumber = LibsPremium.getPluginInformation().getBuildNumber().replace("#", "");
                if (ArgUtils.isInteger(buildNumber)) {
                    if (Integer.parseInt(buildNumber) < 764) {
                        ConsoleLog.warn("LibsDisguises is not updated! Please update it to make (legacy) custom mobs working: " + ChatColor.AQUA + "ci.md-5.net/job/LibsDisguises/");
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // <editor-fold defaultstate="collapsed" desc="ProtocolLib check">
        if (!Main.isPluginPresent("ProtocolLib")) {
            ConsoleLog.warn("ProtocolLib not installed, please install it: " + ChatColor.AQUA + "www.spigotmc.org/resources/1997/");
            return;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="LoneLibs check">
        if (!Main.isPluginPresent("LoneLibs")) {
            ConsoleLog.warn("LoneLibs not installed, please install it: " + ChatColor.AQUA + "www.spigotmc.org/resources/75974/");
            return;
        }
        // </editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Init Skript manager (Register type and conditions)">
        if (Main.isPluginPresent("Skript")) {
            new SkriptManager().init(this);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Init MythicMobs manager">
        if (Main.hasMythicMobs) {
            MythicMobsHook.inst().register(this);
        }
        
		if (hasItemBridge) {
			ItemBridgeHook.hook(this);
		}
        
        if (Main.hasDenizen) {
            DenizenHook.hook();
        }
        if (Main.isPluginPresent("Vulcan")) {
            VulcanHook.register(plugin, (player) -> {
                return CustomEntityManager.getInstance().getEmoteOf(player);
            }, ConsoleLog::warn);
        }

		AdvancedSlimePaperWrapper.init();
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Hook into Citizens">
        if (Main.isPluginPresent("Citizens")) {
            Main.hasCitizens = true;
            try {
                if (!CitizensHook.isRegistered()) {
                    CitizensHook.register();
                }
            } catch (final Throwable throwable) {
                ConsoleLog.error("Failed to hook into Citizens. Please update make sure you're running a compatible version.", throwable);
            }
        }
        //</editor-fold>

        try {
            FastInvManager.register(this);
        } catch (IllegalStateException ignored) {
        }
        GenericVaultManager.init(ConsoleLog::warn);
		DependencyLoader.load(this);
        this.core = Core.init2(this);

        for (String pluginName : Main.pluginYaml.getStringList("cyclicdepend")) {
            Plugin pl = Bukkit.getPluginManager().getPlugin(pluginName);
            if (pl != null && !pl.isEnabled()) {
                // Only the first dependency that is not enabled yet is awaited
                cyclicDependencies.add(pluginName);
                break;
            }
        }

        if (!cyclicDependencies.isEmpty()) {
            ConsoleLog.info(ChatColor.YELLOW + "[!] Waiting for Cyclic dependencies to load before loading ItemsAdder contents: " + ChatColor.AQUA + String.join(", ", cyclicDependencies));
        } else {
            loadContents();
        }

        final PluginIntegrityChecker integrityChecker = new PluginIntegrityChecker();
        integrityChecker.register();
        final IntegrityEvent event = new IntegrityEvent();
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
                while (!core.itemsLoaded) {
                    // Do nothing, waiting for contents to be loaded
                }
                final long delay = ArgUtils.randomInt(15, 32) * 20L;
                Bukkit.getScheduler().runTaskLater(this, () -> {
                    final Random random = new Random();
                    final Material[] materials = Material.values();
                    Core.getInstance().placeableBlocksById.forEach((key, value) -> {
                        value.setType(materials[random.nextInt(materials.length - 1)]);
                        value.updateItemMeta();
                    });

                    RecipeEntry.resetAll();
                    BlockCacheHolder.getInstance().clearCache();
                    CustomEntityManager.getInstance().models.clear();
                    Core.getInstance().itemsById.clear();
                    Core.getInstance().clearRegistries();
                    PluginIntegrityChecker.logNoise();
                    List<Keyed> recipeList = new ArrayList<>();
                    Bukkit.recipeIterator().forEachRemaining(recipe -> {
						if (!(recipe instanceof Keyed keyed)) return;
						if (!keyed.getKey().getNamespace().equals("minecraft")) return;
                        recipeList.add(keyed);
                    });
					for (Keyed keyed : recipeList) {
						Bukkit.removeRecipe(keyed.getKey());
					}
                }, delay);
            });
            return;
        }
        //<editor-fold defaultstate="collapsed" desc="Remove Vanilla recipes">
        if (config.isSet("recipes.remove-vanilla-recipes.enabled")) {
            boolean debugLog = config.getBooleanOr("debug.recipes.log-recipes-removed-vanilla", false);
            for (String recipeMat : config.getStringList("recipes.remove-vanilla-recipes.list")) {
                if (config.getBooleanOr("recipes.remove-vanilla-recipes.list." + recipeMat, false)) {
                    List<Recipe> recipes = Bukkit.getRecipesFor(new ItemStack(Material.valueOf(recipeMat)));
                    for (Recipe recipe : recipes) {
						if (!(recipe instanceof Keyed)) continue;
						if (!((Keyed) recipe).getKey().getNamespace().equals("minecraft")) continue;
						Keyed keyed = (Keyed) recipe;
						Bukkit.removeRecipe(keyed.getKey());
						if (debugLog) {
							ConsoleLog.log("Removed recipe " +keyed.getKey());
						}
                    }
                }
            }
        }
        //</editor-fold>
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    private void loadContents() {
        this.core.reloadAsync();
        this.registerListeners();
        //<editor-fold defaultstate="collapsed" desc="Init campfire enhancer">
        if (Config.campfireEnhancementsEnabled) {
            new CampfireListener(this).register();
        }
        //</editor-fold>
        new PlayerListener().register(this);
        EventBus.register(new ItemListener(), this);
        EventBus.register(new BlockListener(), this);
        EventBus.register(new EntityListener(), this);
        this.contentLoader = new ContentLoader(this);
        new ArmorListener().register(this);
    }

    public static boolean isReloaded() {
        return System.getProperties().containsKey("ItemsAdderLoaded");
    }

    private void registerListeners() {
        new TextureCommand();
        new SpawnTreeCommand();
        new IaCommand();
        new GetCommand();
        new RemoveItemCommand();
        new GiveCommand();
        new DropCommand();
        new RepairCommand();
        new RenameCommand();
        new DurabilityCommand();
        new LiquidCommand();
        new ConfigCommand();
        new PlayTotemAnimationCommand();
        new KeyCommand();
        new ImageCommand();
        new TagCommand();
        new CustomModelDataCommand();
        new HudCommand();
        new ReloadCommand();
        new KillMobsCommand();
        new PackUploadNotice();
        new ResourceCommand();
        new SummonCommand();
        new ZipCommand();
		new PlayerStatCommand();
        new CleanCacheCommand();
        new Sha1Command();
        new HitboxCommand();
        new EntityCommand();
        new EmoteCommand();
        new PlaySoundCommand();
        new DebugCommand();
        new HelpCommand();
    }

    public void loadConfigs() {
        config = new ConfigAccessor(this, true, "config.yml", true, false);
        language = new LocalizedLang(this, config.getStringOr("config_files.lang", "en"), true);
        if (!config.getBooleanOr("update-checker", true)) {
            updateAvailable = false;
        }
        ConsoleLog.init(language.translate("prefix"), this);
        Config.migrateConfig(this);
        config = new ConfigAccessor(this, true, "config.yml", true, true);
        Config.load();
    }

    @EventHandler
    private void onPluginEnable(PluginEnableEvent e) {
        switch (e.getPlugin().getName()) {
            case "CustomCrafting":
                Main.hasCustomCrafting = true;
                CustomCraftingAPIWrapper.init(ConsoleLog::warn);
                break;
            case "CraftEnhance":
                Main.hasCraftEnhance = true;
                break;
            case "Slimefun":
                Main.hasSlimefun = true;
                break;
            case "HyperStones":
                Main.hasHyperStones = true;
                break;
            case "Realistic_World":
                Main.hasRealisticWorld = true;
                RwgCompat.inst().enable();
                break;
        }
        if (!cyclicDependencies.isEmpty() && cyclicDependencies.contains(e.getPlugin().getName())) {
            cyclicDependencies.remove(e.getPlugin().getName());
            ConsoleLog.info(ChatColor.AQUA + "[OK] Cyclic dependency has loaded: " + ChatColor.AQUA + e.getPlugin().getName());
            if (cyclicDependencies.isEmpty()) {
                ConsoleLog.info(ChatColor.GREEN + "[OK] All Cyclic dependencies loaded, now loading ItemsAdder contents...");
                loadContents();
            }
        }
        if (GenericVaultManager.vaultHook != null) {
            if (GenericVaultManager.vaultHook.chat == null) {
                GenericVaultManager.tryInitVault();
            }
        }
    }

    @EventHandler
    private void onPluginDisable(PluginDisableEvent event) {
        if (event.getPlugin().getName().equals(getName())) {
            return;
        }
        if (core != null) core.removeModifiersOf(event.getPlugin());
    }

    public void onDisable() {
        if (Main.hasCitizens) {
            CitizensHook.unregister();
        }
        if (Main.hasMythicMobs) {
            MythicMobsHook.inst().unregister();
        }
		if (hasItemBridge) {
			ItemBridgeHook.unhook();
		}
        if (hasDenizen) {
            DenizenHook.unhook();
        }
        if (CustomEntityManager.isInitialized()) {
            CustomEntityManager.getInstance().shutdown();
        }
        if (core != null) {
            core.itemsLoaded = false;
            core.clearRegistries();
            core.reloadWith(false);
            StorageManager.shutdown();
            ItemCache.clear();
        }
        CustomBlockState.clearCache();
        ProtocolLibrary.getProtocolManager().removePacketListeners(this);
        RecipebookManager.unregister();

        // Adventure
        if (this.audiences != null) {
            this.audiences.close();
            this.audiences = null;
        }

        if (PacketSender.isReady()) {
            PacketSender.getHandler().removeAllPlayers();
        }
        instance = null;
    }

    @EventHandler
    private void onItemsAdderLoadData(ItemsAdderLoadDataEvent event) {
        if (Main.hasPlaceholderAPI) {
            try {
                if (fontImagesExpansion != null) fontImagesExpansion.unregister();
                if (playerStatsExpansion != null) playerStatsExpansion.unregister();
            } catch (final Throwable ignored) {
            }
            fontImagesExpansion = new PAPI_FontImages();
            fontImagesExpansion.register();
            playerStatsExpansion = new PAPI_PlayerStats();
            playerStatsExpansion.register();
        }
        if (Main.hasMimic) {
            MimicRegistryManager.register(this);
        }
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent e) {
        if (this.updateAvailable) {
            if (e.getPlayer().isOp()) {
                Scheduler.runLater(() -> ConsoleLog.sendTo(e.getPlayer(), ChatColor.GREEN + "UPDATE available: " + ChatColor.AQUA + "https://www.spigotmc.org/resources/73355/"), 80L);
            }
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        if (PacketSender.isReady()) {
            PacketSender.uninject(event.getPlayer());
        }
    }


    /* Common plugin methods */

    @Override
    public File getFile() {
        return super.getFile();
    }


    // #region utils
    private static boolean isPluginEnabled2(String pluginName) {
        return Bukkit.getPluginManager().isPluginEnabled(pluginName);
    }

    public static boolean isPluginPresent(String name) {
        return Bukkit.getPluginManager().getPlugin(name) != null;
    }

    public static boolean disablePluginByName(String name) {
        Plugin pl = Bukkit.getPluginManager().getPlugin(name);
        if (pl == null) {
            return false;
        }

        Bukkit.getPluginManager().disablePlugin(pl);
        return true;
    }

    public static YamlConfiguration loadPluginYaml(File jarFile) {
        try {
            String content = Main.readJarEntry(jarFile, "plugin.yml");
            if (content == null) {
                return null;
            }
            YamlConfiguration yamlConfiguration = new YamlConfiguration();
            yamlConfiguration.loadFromString(Main.readJarEntry(jarFile, "plugin.yml"));
            return yamlConfiguration;
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readJarEntry(final File jarFile, final String resourcePath) {
        try {
            final JarFile jar = new JarFile(jarFile);

            try (final InputStream stream = jar.getInputStream(jar.getJarEntry(resourcePath))) {
                return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
            } finally {
                jar.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SneakyThrows
    public static String readResource(String path) {
        if (!path.startsWith("/"))
            path = "/" + path;
        InputStream inputStream = Main.class.getResourceAsStream(path);
        InputStreamReader isReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isReader);
        StringBuffer sb = new StringBuffer();
        String str;
        while ((str = reader.readLine()) != null) {
            sb.append(str).append("\n");
        }
        reader.close();
        isReader.close();
        inputStream.close();
        return sb.toString();
    }

    @SneakyThrows
    public static String readFileText(File file) {
        InputStream inputStream = new FileInputStream(file);
        InputStreamReader isReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isReader);
        StringBuffer sb = new StringBuffer();
        String str;
        while ((str = reader.readLine()) != null) {
            sb.append(str);
        }
        reader.close();
        isReader.close();
        inputStream.close();
        return sb.toString();
    }

	@Nullable
    @SneakyThrows
    public static JsonObject fetchJson(String strurl, int connectTimeout) {
        URL url = new URL(strurl);
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
        conn.setRequestProperty("Content-length", "0");
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(connectTimeout);

        conn.connect();

        switch (conn.getResponseCode()) {
            case 200:
            case 201:
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();
                conn.disconnect();
                return new Gson().fromJson(sb.toString(), JsonObject.class);
            case 404:
                return null;
        }

        conn.disconnect();
        throw new IOException("Error connecting: " + conn.getResponseCode());
    }

    // #endregion

    private static void checkLicense() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/premium.php?user_id=123456&resource_id=73355&nonce=97156951").openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setInstanceFollowRedirects(true);
            final String response = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException ignored) {
        }
    }


}
