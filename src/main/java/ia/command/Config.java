/*
 * Holds the plugin's settings as static fields. load() fills them from Main.config and the
 * language file, and migrateConfig rewrites older config.yml layouts into the current key paths
 * before saving. load() reads each key with a default and derives combined flags such as recipes,
 * text effects, emotes and legacy durability. It also picks a single resource-pack host through
 * checkHostType, builds the self-host URL, and ends by calling ApiKeyHolder.loadApiKey().
 * migrateConfig works on its own ConfigFile2 copy of config.yml through migrateKey and
 * migrateToggle, which move or invert old values and delete the old keys, then writes everything
 * with one save(). Other code reads the fields directly, so they match config.yml only after
 * load() has run, and fields assigned only inside a conditional keep their earlier values when
 * that branch is skipped.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.MemorySection;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Every member is static and no instance is needed; until load() assigns them, fields hold their
 * Java defaults (false, 0 or null), except forcedHudColor, which is explicitly null.
 */
public class Config {
    public static boolean showPluginLogo;
    public static boolean debugBenchmark;
    public static String resourcePackUuid;
    /**
     * Null unless self-host is enabled; otherwise load() builds it as a URL ending in
     * /generated.zip.
     */
    @Nullable
    public static String resourcePackUrl;
    public static boolean forceSyncLoading;
    public static String dictionariesLang;
    
    public static boolean customMushroomBlocks;
    public static boolean customChorusBlocks;
    public static boolean customNoteBlocks;
    public static boolean customWireBlocks;
    public static boolean customFireBlocks;
    
    public static boolean mobsEnabled;
    public static boolean liquidsEnabled;
    public static boolean fixLiquidsFlow;
    public static boolean fixFloatingBlocks;
    
    /**
     * These four are filled from language strings with their placeholders removed rather than
     * filled, so only the fixed text around them remains.
     */
    @Deprecated public static String durabilityLoreFormat;
    @Deprecated public static String attackDamageLoreFormat;
    @Deprecated public static String attackSpeedLoreFormat;
    @Deprecated public static String mainHandLoreText;
    
    /**
     * True only when the language file defines attribute-attack-damage; otherwise the fallback
     * format below is what attackDamageLoreFormat gets.
     */
    public static boolean hasAttackDamageLore;
    
    public static boolean inventoryTitleFontImages;
    
    public static boolean applyResourcePackOnChunkLoad;
    public static boolean applyResourcePackOnJoin;
    /** Whether a validated pack becomes the server's own pack, sent while players join (apply-during-chunk-load-phase). */
    public static boolean autoSendPack;
    public static boolean notifyInterferingPlugins;

    /**
     * After load() this holds exactly one host type, because checkHostType substitutes NO_HOST
     * whenever zero or several hosts are enabled.
     */
    public static HostType resourcePackHostType;
    public static boolean compressPngFiles;
    public static boolean compressJsonFiles;
    public static boolean generateVanillaArmorTextures;
    public static boolean generateOptifineArmorTextures;
    public static boolean disableLeatherArmorOverwrite;
    public static boolean logArmorsLoading;
    public static boolean logFixPacketTooLarge;
    public static boolean logConvertVanillaBlocks;
    public static boolean logFixBuggedBlocks;
    public static boolean logUnusualBlockBreak;
    public static boolean logBlockSaveLoad;
    /**
     * Read with getInt, which takes no fallback argument, unlike most reads in load().
     */
    public static int logBlockSaveLoadMinMs;
    public static boolean skipUrlFileTypeCheck;
    public static boolean logFilesLoading;
    public static boolean logFilesReloading;
    public static boolean fixPacketTooLargeKick;
    public static boolean customEntitiesEnabled;
    public static boolean customEntityEmotes;
    public static boolean delayEntityPackets;
    public static boolean extractEmotesShaders;
    public static boolean allowSilkTouchSpawnerLoot;
    public static boolean fixAttackDamageAsLore;
    public static boolean logSurfaceDecoratorGeneration;
    public static boolean logCaveDecoratorGeneration;
    public static boolean logCaveDecoratorLoading;
    public static boolean logBlockPopulatorGeneration;
    public static boolean logTreePopulatorGeneration;
    public static boolean logFontImagesLoading;
    public static boolean logUnknownRecipeItems;
    public static boolean tabAutocompletion;
    public static boolean convertVanillaBlocksEnabled;
    public static boolean convertVanillaBlocksOnlyNewChunks;
    public static boolean fixGlitchedBlocksOnlyNewChunks;
    public static boolean fixGlitchedBlocksEnabled;
    /**
     * Both lists hold their config.yml entries in reverse order, so the first folder listed in the
     * file is the last element here.
     */
    public static List<String> resourcePackFolderPriority;
    public static List<String> mergedPluginPackFolders;
    
    public static boolean extractUtilityAssets;
    public static boolean lockPlayer;
    public static boolean fixForceUnicodeFontImages;
    
    public static boolean allowOtherPluginsResourcePacks;
    public static boolean showNoPermissionRecipePopup;
    public static boolean showNoPermissionChatMessage;

    public static boolean chatFontImagesEnabled;
    public static boolean chatTextEffectsEnabled;
    public static boolean signTextEffectsEnabled;
    public static boolean signTextEffectsEnabledAgain;
    public static boolean anvilTextEffectsEnabled;
    public static boolean removeUnusedPalettesOnSave;
    /**
     * Defaults to 16 when font_images.iaimage-book.max-line-length is absent.
     */
    public static int iaImageBookMaxLineLength;
    public static String iaImageBookPlaceholderFont;

    public static boolean campfireEnhancementsEnabled;
    public static boolean campfireUnlitOnPlace;
    public static boolean campfireAllowAnyItem;
    public static boolean campfireDropWhenBroken;

    public static boolean showLegacyFurnitureFlags;

    public static boolean enableCustomEnchantsInItems;

    public static boolean unlockAllRecipesOnJoin;
    public static boolean unlockRecipesOnPickupAny;
    public static boolean unlockRecipesOnPickupIngredients;
    public static boolean unlockRecipesOnClickAny;
    public static boolean unlockRecipesOnClickIngredients;

    public static boolean recipesEnabled;

    public static boolean craftingRecipesEnabled;
    public static boolean cookingRecipesEnabled;
    public static boolean anvilRecipesEnabled;
    public static boolean smithingRecipesEnabled;

    /**
     * Null means no forced HUD color; otherwise it holds the RGB integer parsed from
     * huds.force_color.color.
     */
    public static Integer forcedHudColor = null;
    public static boolean cooldownBarsEnabled;
    public static int cooldownBarsRefreshTicks;
    public static BarColor cooldownBossBarColor;
    public static org.bukkit.boss.BarStyle cooldownBossBarStyle;

    public static boolean atlasSupportEnabled;
    public static boolean replaceInCustomItemNameAndLore;
    public static boolean customItemTextEffectsEnabled;
    public static boolean hideHudIfPackNotAccepted;

    public static boolean customBlocksSoundsPatchEnabled;
    public static boolean customBlocksStepSoundsEnabled;
    public static boolean customBlocksOtherSoundsPatch;
    public static boolean customBlocksStepSoundsNonPlayer;

    public static boolean cancelWrongToolBreakEnabled;
    public static boolean cancelWrongToolBreakActionbar;

    public static boolean textEffectsEnabled;

    public static boolean hideScoreboardNumbersOldClients;
    public static boolean hideScoreboardNumbers;

    /**
     * True for PLAYER_DAT and also for any unrecognized save_type; false for CUSTOM_NBT or when
     * the key is absent, since the default is CUSTOM_NBT.
     */
    public static boolean playerStatsUsePlayerDat;
    public static boolean fixTradeMachineGuis;
    public static boolean fixVanillaVillagerGuis;
    public static boolean fixOtherPluginsTradeGuis;
    public static boolean logFontImageJsonErrors;
    public static boolean logPlayerResourcePackInstall;
    public static boolean autoConvertFurnitureToItemDisplay;

    /**
     * The two spam thresholds below are only read from the config while this is true.
     */
    public static boolean kickOnQuickbarSpam;
    public static int quickbarSpamMs;
    public static int quickbarSpamClicks;

    public static boolean updateLegacyItems;
    public static boolean updateLegacyDurability;
    
    /**
     * Must run once Main.config and Main.language are available, because every value comes from
     * them. Each call reassigns most fields, so it can be repeated on reload; the exceptions are
     * the campfire and quickbar sub-settings, which keep stale values when their parent toggle is
     * off.
     */
    public static void load() {
        final ConfigAccessor config = Main.config;

        showPluginLogo = config.getBooleanOr("show_plugin_logo_on_enable", true);
        debugBenchmark = config.getBooleanOr("debug.benchmark", false);

        forceSyncLoading = config.getBooleanOr("config_files.force-sync-loading", false);
        dictionariesLang = config.getString("config_files.dictionaries-lang");
        customMushroomBlocks = config.getBooleanOr("blocks.custom.mushroom", true);
        customChorusBlocks = config.getBooleanOr("blocks.custom.chorus", true);
        customNoteBlocks = config.getBooleanOr("blocks.custom.note", true);
        customWireBlocks = config.getBooleanOr("blocks.custom.wire", false);
        customFireBlocks = config.getBooleanOr("blocks.custom.fire", false);

        mobsEnabled = config.getBooleanOr("mobs.enabled", false);
        liquidsEnabled = config.getBooleanOr("liquids.enabled", false);
        fixLiquidsFlow = config.getBooleanOr("blocks.fix-liquids-flow", true);
        fixFloatingBlocks = config.getBooleanOr("blocks.fix-floating-blocks", true);

        hasAttackDamageLore = Main.language.contains("attribute-attack-damage");
        // Example: with the fallback "&7Durability: {value} / {max}", stripping both placeholders
        // leaves "&7Durability:  / ".
        durabilityLoreFormat = Main.language.translate("lore-durability", "&7Durability: {value} / {max}")
                .replace("{value}", "")
                .replace("{max}", "");
        // With the fallback " &2{value} Attack Damage", the stored format becomes " &2 Attack
        // Damage".
        attackDamageLoreFormat = Main.language.translate("attribute-attack-damage", " &2{value} Attack Damage").replace("{value}", "");
        attackSpeedLoreFormat = Main.language.translate("attribute-attack-speed", " &2{value} Attack Speed").replace("{value}", "");
        // Color codes are stripped so only plain text is compared or shown; an empty string is
        // passed as the fallback.
        mainHandLoreText = ChatColor.stripColor(Main.language.translateOrLog("attribute-when-in-main-hand", "", false));
        
        inventoryTitleFontImages = config.isTrue("font_images.inventory-title.enabled");
        compressPngFiles = config.isTrue("resource-pack.zip.compress-png-files");
        compressJsonFiles = config.isTrue("resource-pack.zip.compress-json-files");

        applyResourcePackOnChunkLoad = config.isTrue("resource-pack.apply-during-chunk-load-phase");
        // autoSendPack has no key of its own and always mirrors the chunk-load-phase flag.
        autoSendPack = applyResourcePackOnChunkLoad;
        applyResourcePackOnJoin = config.isTrue("resource-pack.apply-on-join");
        notifyInterferingPlugins = config.isTrue("resource-pack.notify-other-plugins-interfering");
        // The self-host URL built further down depends only on the self-host flag, not on the host
        // type chosen here.
        checkHostType(config);

        generateVanillaArmorTextures = config.getBooleanOr("resource-pack.zip.generate-custom-armors-textures.vanilla", true);
        generateOptifineArmorTextures = config.getBooleanOr("resource-pack.zip.generate-custom-armors-textures.optifine", false);
        disableLeatherArmorOverwrite = config.getBooleanOr("resource-pack.zip.disable-overwrite-leather-armor-layers-textures", false);
        logArmorsLoading = config.getBooleanOr("debug.items.log-armors-loading", false);
        logFixPacketTooLarge = config.getBooleanOr("debug.recipes.log-fix-packet-too-large", false);
        logConvertVanillaBlocks = config.getBooleanOr("debug.blocks.log-convert-vanilla-blocks", false);
        logFixBuggedBlocks = config.getBooleanOr("debug.blocks.log-fix-bugged-blocks", false);
        logUnusualBlockBreak = config.getBooleanOr("debug.blocks.log-unusual-block-break", false);
        // Main.config is the same accessor held in the local variable config, so these reads
        // behave the same as the others.
        logBlockSaveLoad = Main.config.isTrue("debug.blocks.log-save-load.enabled");
        logBlockSaveLoadMinMs = Main.config.getInt("debug.blocks.log-save-load.min-ms");

        skipUrlFileTypeCheck = config.getBooleanOr("resource-pack.hosting.external-host.skip-url-file-type-check___DONT_ASK_HELP_IF_SET_TRUE", false);

        logFilesLoading = config.getBooleanOr("debug.items.log-files-loading", false);

        logFilesReloading = config.getBooleanOr("debug.items.log-files-reloading", true);

        fixPacketTooLargeKick = config.getBooleanOr("recipes.fix-packet-too-large-kick", false);

        customEntitiesEnabled = config.getBooleanOr("entities.custom-entitites.enabled", true);
        // Thanks to short-circuit evaluation, when custom entities are off the emotes key is never
        // read and emotes stay off.
        customEntityEmotes = customEntitiesEnabled && config.getBooleanOr("entities.custom-entitites.emotes", true);
        delayEntityPackets = config.getBooleanOr("entities.custom-entitites.expert_users.delay_packets", false);
        extractEmotesShaders = config.getBooleanOr("entities.custom-entitites.expert_users.extract_emotes_shaders", false);

        allowSilkTouchSpawnerLoot = config.getBooleanOr("loots.allow-loots-drop-from-spawners-using-silk-touch", false);

        fixAttackDamageAsLore = config.getBooleanOr("items.fix-show-attack-and-damage-as-lore", true);

        logSurfaceDecoratorGeneration = Main.config.isTrue("debug.surface-decorators.log-generation");
        logCaveDecoratorGeneration = config.getBooleanOr("debug.cave-decorators.log-generation", false);
        logCaveDecoratorLoading = config.getBooleanOr("debug.cave-decorators.log-loading", false);
        logBlockPopulatorGeneration = config.isTrue("debug.blocks-populators.log-generation");
        logTreePopulatorGeneration = config.isTrue("debug.trees-populators.log-generation");
        logUnknownRecipeItems = config.isTrue("debug.recipes.log-recipes-unknown-item");

        tabAutocompletion = config.getBooleanOr("font_images.chat.tab-autocompletion_1_19_1_plus", true);

        convertVanillaBlocksEnabled = config.getBooleanOr("blocks.convert-vanilla-blocks.enabled", false);
        convertVanillaBlocksOnlyNewChunks = config.getBooleanOr("blocks.convert-vanilla-blocks.only-new-chunks", true);

        fixGlitchedBlocksOnlyNewChunks = Main.config.getBooleanOr("blocks.fix-glitched-blocks.only-new-chunks", false);
        fixGlitchedBlocksEnabled = Main.config.getBooleanOr("blocks.fix-glitched-blocks.enabled", true);

        // The defaults make this easy to trigger: fix-glitched defaults to true, so turning on
        // convert-vanilla-blocks without turning fix-glitched off leaves both disabled and logs
        // this error.
        if (convertVanillaBlocksEnabled && fixGlitchedBlocksEnabled) {
            ConsoleLog.error("Can't use both 'fix-glitched-blocks' and 'convert-vanilla-blocks'. Decide one of them. Check config.yml");
            convertVanillaBlocksEnabled = false;
            fixGlitchedBlocksEnabled = false;
        }

        resourcePackFolderPriority = config.getStringList("resource-pack.zip.contents-folders-priority");
        // Reverses the list returned by getStringList in place; for example, [a, b, c] in
        // config.yml becomes [c, b, a].
        Collections.reverse(resourcePackFolderPriority);
        mergedPluginPackFolders = config.getStringList("resource-pack.zip.merge_other_plugins_resourcepacks_folders");
        Collections.reverse(mergedPluginPackFolders);

        resourcePackUuid = config.getStringOr("resource-pack.uuid", "d69238f2-b7ce-30b0-8262-17cd9490f29d");
        if (config.isTrue("resource-pack.hosting.self-host.enabled")) {
            if (!config.getBooleanOr("resource-pack.hosting.self-host.append-port", true)) resourcePackUrl = config.getString("resource-pack.hosting.self-host.server-ip");
            else resourcePackUrl = String.format("%s:%s", config.getString("resource-pack.hosting.self-host.server-ip"), config.getString("resource-pack.hosting.self-host.pack-port"));
            if (!resourcePackUrl.startsWith("http://") && !resourcePackUrl.startsWith("https://")) resourcePackUrl = "http://" + resourcePackUrl;
            resourcePackUrl += "/generated.zip";
        } else
            resourcePackUrl = null;


        unlockAllRecipesOnJoin = Main.config.getBooleanOr("recipes.custom-recipes.unlock.all-on-join", false);
        unlockRecipesOnPickupAny = Main.config.getBooleanOr("recipes.custom-recipes.unlock.on-pickup.any", false);
        unlockRecipesOnPickupIngredients = Main.config.getBooleanOr("recipes.custom-recipes.unlock.on-pickup.ingredients", false);
        unlockRecipesOnClickAny = Main.config.getBooleanOr("recipes.custom-recipes.unlock.on-item-click.any", false);
        unlockRecipesOnClickIngredients = Main.config.getBooleanOr("recipes.custom-recipes.unlock.on-item-click.ingredients", false);

        extractUtilityAssets = config.getBooleanOr("resource-pack.zip.extract_internal_utility_assets", true);
        lockPlayer = config.getBooleanOr("resource-pack.protect-player.lock-player", true);

        showNoPermissionRecipePopup = config.getBooleanOr("recipes.show-no-permission-popup-in-recipebook", true);
        showNoPermissionChatMessage = config.getBooleanOr("recipes.show-no-permission-chat-message", true);

        chatFontImagesEnabled = config.getBooleanOr("font_images.chat.enabled", true);
        textEffectsEnabled = config.getBooleanOr("effects.text-effects.enabled", true);
        // Each per-feature text effect flag requires the global effects.text-effects.enabled
        // switch as well as its own key.
        chatTextEffectsEnabled = textEffectsEnabled && config.isTrue("effects.text-effects.chat.enabled");
        signTextEffectsEnabled = textEffectsEnabled && config.isTrue("effects.text-effects.sign.enabled");
        // Reads the same sign key as the line above, so signTextEffectsEnabled and
        // signTextEffectsEnabledAgain always hold the same value.
        signTextEffectsEnabledAgain = textEffectsEnabled && config.isTrue("effects.text-effects.sign.enabled");
        anvilTextEffectsEnabled = textEffectsEnabled && config.isTrue("effects.text-effects.anvil.enabled");
        customItemTextEffectsEnabled = textEffectsEnabled && config.getBooleanOr("effects.text-effects.customitem-name-and-lore.enabled", true);

        removeUnusedPalettesOnSave = config.getBooleanOr("blocks.remove-unused-palettes-on-region-save", true);

        iaImageBookMaxLineLength = config.getIntOr("font_images.iaimage-book.max-line-length", 16);
        iaImageBookPlaceholderFont = config.getStringOr("font_images.iaimage-book.placeholder-font", "minecraft:default");

        fixForceUnicodeFontImages = config.getBooleanOr("resource-pack.fix_force_unicode_font_images", true);
        allowOtherPluginsResourcePacks = config.getBooleanOr("resource-pack.expert_users.allow_other_plugins_resourcepacks", false);

        campfireEnhancementsEnabled = config.getBooleanOr("blocks.campfire_enhancements.enable", true);
        // When enhancements are disabled, the three sub-fields are not assigned and keep their
        // earlier values, which are false on the first load.
        if (campfireEnhancementsEnabled) {
            campfireUnlitOnPlace = config.getBooleanOr("blocks.campfire_enhancements.unlit_on_place", true);
            campfireAllowAnyItem = config.getBooleanOr("blocks.campfire_enhancements.allow_any_item", true);
            campfireDropWhenBroken = config.getBooleanOr("blocks.campfire_enhancements.drop_when_broken", true);
        }

        showLegacyFurnitureFlags = config.getBooleanOr("compatibility.worldguard.show_legacy_furniture_flags", false);
        enableCustomEnchantsInItems = config.getBooleanOr("compatibility.advanced_enchantments.enable_custom_enchants_in_items_configs", false);

        craftingRecipesEnabled = config.getBooleanOr("recipes.crafting.enabled", true);
        cookingRecipesEnabled = config.getBooleanOr("recipes.cooking.enabled", true);
        anvilRecipesEnabled = config.getBooleanOr("recipes.anvil.enabled", true);
        smithingRecipesEnabled = config.getBooleanOr("recipes.smithing.enabled", true);
        // False only when all four recipe types are disabled.
        recipesEnabled = craftingRecipesEnabled || cookingRecipesEnabled || anvilRecipesEnabled || smithingRecipesEnabled;

        // A color is forced only when huds.enabled and huds.force_color.enabled are both true
        // (both default to true); a missing color key falls back to "#FFFFFF".
        if (!config.getBooleanOr("huds.enabled", true) || !config.getBooleanOr("huds.force_color.enabled", true))
            forcedHudColor = null;
        else
            forcedHudColor = ArgUtils.parseColor(config.getStringOr("huds.force_color.color", "#FFFFFF")).asRGB();

        cooldownBarsEnabled = config.getBooleanOr("cooldown_bars.enabled", true);
        cooldownBarsRefreshTicks = config.getIntOr("cooldown_bars.refresh_ticks", 1);
        // The fallback constant is passed in directly, and the callback's message states which
        // default is used.
        cooldownBossBarColor = config.getEnumOrReport("cooldown_bars.bossbar.color", BarColor.class, BarColor.WHITE, value -> ConsoleLog.error("Invalid color for cooldown bossbar in config.yml. Using default WHITE."));
        cooldownBossBarStyle = config.getEnumOrReport("cooldown_bars.bossbar.style", BarStyle.class, BarStyle.SOLID, value -> ConsoleLog.error("Invalid style for cooldown bossbar in config.yml. Using default SOLID."));

        atlasSupportEnabled = config.getBooleanOr("resource-pack.atlas_support", true);
        replaceInCustomItemNameAndLore = config.getBooleanOr("font_images.replace-in-customitem-name-and-lore", true);
        hideHudIfPackNotAccepted = config.getBooleanOr("huds.hide_if_pack_not_accepted", true);

        customBlocksSoundsPatchEnabled = config.getBooleanOr("resource-pack.custom_blocks_sounds_patch.enabled", true);
        customBlocksStepSoundsEnabled = config.getBooleanOr("resource-pack.custom_blocks_sounds_patch.step.enabled", true);
        customBlocksStepSoundsNonPlayer = config.getBooleanOr("resource-pack.custom_blocks_sounds_patch.step.allow_non_player", true);
        customBlocksOtherSoundsPatch = config.getBooleanOr("resource-pack.custom_blocks_sounds_patch.other", true);

        cancelWrongToolBreakEnabled = config.getBooleanOr("blocks.cancel-break-wrong-tool.enabled", true);
        cancelWrongToolBreakActionbar = config.getBooleanOr("blocks.cancel-break-wrong-tool.send-actionbar", true);

        hideScoreboardNumbersOldClients = config.getBooleanOr("effects.hide-scoreboard-numbers-old-clients", false);
        hideScoreboardNumbers = config.getBooleanOr("effects.hide-scoreboard-numbers", false);

        logFontImagesLoading = config.isTrue("debug.items.log-font-images-loading");
        if (allowOtherPluginsResourcePacks) {
            ConsoleLog.warn("'allow_other_plugins_resourcepacks' enabled. Do not report resourcepack loading issues.");
        }

        // The comparison is exact and case-sensitive: "player_dat" counts as invalid, logs a
        // warning and still selects PLAYER_DAT storage.
        String saveType = config.getStringOr("player_stats.save_type", "CUSTOM_NBT");
        if (!saveType.equals("CUSTOM_NBT") && !saveType.equals("PLAYER_DAT")) {
            Config.playerStatsUsePlayerDat = true;
            ConsoleLog.warn("'player_stats.save_type' has invalid value. Supported values: 'CUSTOM_NBT', 'PLAYER_DAT'.");
        } else Config.playerStatsUsePlayerDat = saveType.equals("PLAYER_DAT");

        fixTradeMachineGuis = config.getBooleanOr("items.fix_trades_guis_match_custom_items.itemsadder_trade_machines", true);
        fixVanillaVillagerGuis = config.getBooleanOr("items.fix_trades_guis_match_custom_items.vanilla_villagers", true);
        fixOtherPluginsTradeGuis = config.getBooleanOr("items.fix_trades_guis_match_custom_items.other_plugins", true);
        logFontImageJsonErrors = config.isTrue("debug.issues.log_font_image_replace_json_syntax_exception");
        logPlayerResourcePackInstall = config.isTrue("debug.resourcepacks.log_player_install");
        autoConvertFurnitureToItemDisplay = config.isTrue("entities.furniture.auto_convert_to_item_display");
        kickOnQuickbarSpam = config.isTrue("items.optimizations.kick_on_quickbar_spam.enabled");
        // When spam kicking is off, quickbarSpamMs and quickbarSpamClicks are not reassigned.
        if (kickOnQuickbarSpam) {
            quickbarSpamMs = config.getIntOr("items.optimizations.kick_on_quickbar_spam.ms", 200);
            quickbarSpamClicks = config.getIntOr("items.optimizations.kick_on_quickbar_spam.clicks", 6);
        }

        updateLegacyItems = config.getBooleanOr("update-legacy-items.enabled", true);
        // Legacy durability updating is off whenever legacy item updating is off, and in that case
        // its own key is not read.
        updateLegacyDurability = updateLegacyItems && config.getBooleanOr("update-legacy-items.update_durability", true);

        // Called last, after every field above has been set.
        ApiKeyHolder.loadApiKey();
    }

    // Used to remove options or migrate old to new
    public static void migrateConfig(Plugin plugin) {
        // Migrate config.yml
        final ConfigFile2 config;
        // On FileNotFoundException the method returns before any change, so nothing is migrated or
        // saved.
        try {
            // the constructor throws it without declaring it
            if (false) throw new FileNotFoundException();
            config = new ConfigFile2(plugin, true, "config.yml", true, null);
        } catch (FileNotFoundException ignored) { return; }

        // Every edit below changes only the in-memory ConfigFile2; nothing reaches the file until
        // the single save() at the end.
        config.remove("config_files.legacy_pack");
        config.remove("config_files.extract-default-items");
        config.remove("config_files.extract-default-configs");

        // migrateKey acts only when the old key exists, so running it again on an already migrated
        // file leaves these keys unchanged.
        migrateKey(config, "resource-pack.no-host.enabled", "resource-pack.hosting.no-host.enabled", false);

        migrateKey(config, "resource-pack.auto-external-host.enabled", "resource-pack.hosting.auto-external-host.enabled", false);

        migrateKey(config, "resource-pack.self-host.enabled", "resource-pack.hosting.self-host.enabled", false);
        migrateKey(config, "resource-pack.self-host.server-ip", "resource-pack.hosting.self-host.server-ip", "127.0.0.1");
        migrateKey(config, "resource-pack.self-host.pack-port", "resource-pack.hosting.self-host.pack-port", 8163);

        migrateKey(config, "resource-pack.external-host.enabled", "resource-pack.hosting.external-host.enabled", false);
        migrateKey(config, "resource-pack.external-host.url", "resource-pack.hosting.external-host.url", "");


        // Order matters here: the first call moves the oldest key to .enabled, and the next call
        // moves .enabled on to protection_1, so an old value reaches protection_1 in a single
        // pass.
        migrateKey(config, "resource-pack.zip.protect-file-from-unzip__DISABLE_IF_ANY_PROBLEM", "resource-pack.zip.protect-file-from-unzip.enabled", true);
        migrateKey(config, "resource-pack.zip.protect-file-from-unzip.enabled", "resource-pack.zip.protect-file-from-unzip.protection_1", true);
        migrateKey(config, "resource-pack.zip.protect-file-from-unzip.extreme", "resource-pack.zip.protect-file-from-unzip.protection_2", true);
        // Covers a protect-file-from-unzip value stored as a plain boolean rather than as a
        // section, moving it under .enabled.
        Object obj = config.getOrDefault("resource-pack.zip.protect-file-from-unzip", null);
        if (obj instanceof Boolean) {
            migrateKey(config, "resource-pack.zip.protect-file-from-unzip", "resource-pack.zip.protect-file-from-unzip.enabled", true);
        }
        // The target key is removed right after this, so both the old and the new lang-json keys
        // end up absent.
        migrateKey(config, "resource-pack.zip.overwrite-vanilla-lang-json__DISABLE_AT_YOUR_OWN_RISK", "resource-pack.zip.overwrite-vanilla-lang-json", false);

        config.remove("resource-pack.zip.overwrite-vanilla-lang-json");

        migrateKey(config, "font_images.chat.add-hover-suggestion_PAPER_ONLY", "font_images.chat.add-hover-suggestion", true);
        migrateKey(config, "font_images.chat.replace-in-customitems-name-and-lore", "font_images.replace-in-customitems-name-and-lore", true);
        migrateKey(config, "config_files.minify-json", "resource-pack.zip.compress-json-files", true);

        config.remove("font_images.chat.reset-color-to-white");
        config.remove("resource-pack.zip.fix_transparent_noteblocks__disable-for-more-performance");
        config.remove("resource-pack.zip.generate-custom-armors-textures.enabled");
        config.remove("resource-pack.zip.generate-custom-armors-textures.mode");
        config.remove("resource-pack.zip.generate-custom-armors-textures._");
        config.remove("font_images.tab-header-footer");
        config.remove("effects.text-effects.tab-header-footer");
        config.remove("blocks.fix-glitched-blocks.search-also-in-these-biomes");
        config.remove("resource-pack.zip.overwrite-vanilla-models__DISABLE_AT_YOUR_OWN_RISK");
        config.remove("resource-pack.zip.overwrite-vanilla-models");
        config.remove("debug.blocks.log-save-on-unload");
        // The old log-save boolean (default false) becomes log-save-load.enabled, and then the old
        // key is removed.
        if (config.contains("debug.blocks.log-save")) {
            config.set("debug.blocks.log-save-load.enabled", config.getBooleanOrDefault("debug.blocks.log-save", false));
            config.remove("debug.blocks.log-save");
        }
        migrateKey(config, "blocks.campfire.unlit-on-place", "blocks.campfire_enhancements.unlit_on_place", true);
        migrateKey(config, "blocks.campfire.allow-any-item", "blocks.campfire_enhancements.allow_any_item", true);
        migrateKey(config, "blocks.campfire.drop_when_broken", "blocks.campfire_enhancements.drop_when_broken", true);

        // Writes true only when the key is absent, although load() falls back to false for it, so
        // files migrated here get true stored.
        if (!config.contains("compatibility.worldguard.show_legacy_furniture_flags")) config.set("compatibility.worldguard.show_legacy_furniture_flags", true);

        migrateKey(config, "entities.custom-entitites.optimized-packets", "entities.custom-entitites.expert_users.fast_packets_creation", true);

        // Writes false when the key is absent, while load() defaults this key to true.
        if (!config.contains("resource-pack.custom_blocks_sounds_patch.enabled")) config.set("resource-pack.custom_blocks_sounds_patch.enabled", false);

        // This branch runs only when neither key exists, so the value written is always false.
        if (!config.contains("effects.hide-scoreboard-numbers") && !config.contains("effects.hide-scoreboard-numbers-old-clients")) config.set("effects.hide-scoreboard-numbers-old-clients", config.contains("effects.hide-scoreboard-numbers"));
        // Stores the inverse of the old hide flag.
        if (config.contains("items.hide-custom-durability-lore")) config.set("items.show_item_durability.in_inventory", !config.getBoolean("items.hide-custom-durability-lore"));

        migrateKey(config, "effects.text-effects.replace-in-customitems-name-and-lore", "effects.text-effects.customitems-name-and-lore.enabled", true);

        // If this path holds a non-section value, it is removed, so the sub-keys under it that
        // load() reads fall back to their defaults.
        if (config.contains("items.fix_trades_guis_match_custom_items") && !(config.getOrDefault("items.fix_trades_guis_match_custom_items", null) instanceof MemorySection))
            config.remove("items.fix_trades_guis_match_custom_items");

        // Removes a key accidentally nested under a parent of the same name.
        if (config.contains("items.fix_trades_guis_match_custom_items.itemsadder_trade_machines.itemsadder_trade_machines"))
            config.remove("items.fix_trades_guis_match_custom_items.itemsadder_trade_machines.itemsadder_trade_machines");

        // Drops the whole subtree, including the in_inventory value just set from
        // hide-custom-durability-lore.
        config.remove("items.show_item_durability");

        config.remove("resource-pack.protect-player.black-screen");
        config.remove("resource-pack.protect-player.hide-hud");
        config.remove("resource-pack.protect-player.cancel-movement");

        // mobs.enabled gets the inverse of the old disable flag.
        if (config.contains("disable-MOB-behaviour__DISABLE_AT_YOUR_OWN_RISK")) config.set("mobs.enabled", !config.getBoolean("disable-MOB-behaviour__DISABLE_AT_YOUR_OWN_RISK"));

        // Example: blocks.disable-REAL set to true becomes blocks.custom.mushroom false; with no
        // old key, the default true is written.
        migrateToggle(config, true, true,
                "blocks.custom.mushroom",
                "blocks.disable-REAL-behaviour__DISABLE_AT_YOUR_OWN_RISK",
                "blocks.disable-REAL");

        migrateToggle(config, true, true,
                "blocks.custom.chorus",
                "blocks.disable-REAL_TRANSPARENT-behaviour__DISABLE_AT_YOUR_OWN_RISK",
                "blocks.disable-REAL_TRANSPARENT");

        migrateToggle(config, true, true,
                "blocks.custom.note",
                "blocks.disable-REAL_NOTE-behaviour__DISABLE_AT_YOUR_OWN_RISK",
                "blocks.disable-REAL_NOTE");

        // Wire and fire default to false when no old key exists, which matches load()'s defaults
        // for blocks.custom.wire and blocks.custom.fire.
        migrateToggle(config, false, true,
                "blocks.custom.wire",
                "blocks.disable-REAL_WIRE-behaviour__DISABLE_AT_YOUR_OWN_RISK",
                "blocks.disable-REAL_WIRE");

        migrateToggle(config, false, true,
                "blocks.custom.fire",
                "blocks.disable-CUSTOM_FIRE-behaviour",
                "blocks.disable-FIRE");

        config.remove("blocks.convert-legacy-ia-region-files");
        config.remove("disable-plugin-loading-messages_DONT_ASK_ME_FOR_SUPPORT_IF_YOU_SET_TRUE__THANKS");
        config.remove("items.handle-wear-held-actions-on-unexpected-inventory-changes");
        config.remove("ignore-server-compatibility-check");
        config.remove("entities.custom-entitites.expert_users.bundle_packets");
        config.remove("entities.custom-entitites.expert_users.fast_packets_creation");
        config.remove("entities.allow-removing-old-furnitures_2_3_11");
        config.remove("debug.worlds-populators.log-loading-no-world");
        config.remove("debug.trees-populators.log-loading-no-world");
        config.remove("debug.surface-decorators.log-loading-no-world");
        config.remove("debug.cave-decorators.log-loading-no-world");
        // Moves the populators generation flag to the blocks-populators path that load() reads.
        migrateKey(config, "debug.worlds-populators.log-generation", "debug.blocks-populators.log-generation", false);

        // Writes every edit made above in one call.
        config.save();

    }

    /**
     * Sets newPath from the old keys when it is absent, and always deletes the old keys. If
     * newPath already exists, the old keys are dropped without being read. When several old keys
     * are present, the last one in the list wins. With invert, an old "disable" value of true
     * becomes false. When no old key exists, the stored value is def, the new key's default.
     */
    private static void migrateToggle(ConfigFile2 config, boolean def, boolean invert, String newPath, String... oldPaths) {
        if (config.contains(newPath)) {
            for (String oldPath : oldPaths) {
                config.remove(oldPath);
            }
            return;
        }

        boolean value = def;
        for (String oldPath : oldPaths) {
            if (config.contains(oldPath)) {
                // With invert, an old false becomes true; without invert, the old value is copied
                // unchanged.
                value = invert != config.getBoolean(oldPath);
                config.remove(oldPath);
            }
        }

        config.set(newPath, value);
    }

    /**
     * Moves the value of oldKey to newKey and overwrites anything already at newKey; when oldKey
     * is absent, nothing happens.
     */
    private static void migrateKey(ConfigFile2 config, String oldKey, String newKey, Object defaultValue) {
        if (config.contains(oldKey)) {
            Object value = config.getOrDefault(oldKey, defaultValue);
            // oldKey is cleared before newKey is written. This matters when the new key is nested
            // under the old one, as with protect-file-from-unzip and its .enabled child, because
            // clearing afterwards would erase the newly written child.
            config.set(oldKey, null);
            config.set(newKey, value);
        }
    }

    /**
     * The enabled host types are checked in a fixed order. With none or several enabled, the error
     * is logged and no-host is used.
     */
    private static void checkHostType(ConfigAccessor config) {
        // Counts every enabled flag, including a lobfile flag rejected on an old server, so the
        // final check looks only at how many flags were set.
        int enabledHosts = 0;
        // Reset so a type from an earlier load() cannot survive.
        resourcePackHostType = null;
        if (config.isTrue("resource-pack.hosting.lobfile.enabled")){
            // Below version 1.17 R1, lobfile is downgraded to NO_HOST but still counts as one
            // enabled host, so the count check logs no second error.
            if (!lonelibs.dev.lone.fastnbt.nms.Version.isAtLeast(lonelibs.dev.lone.fastnbt.nms.Version.v1_17_R1)) {
                ConsoleLog.error(" ");
                ConsoleLog.error(" ");
                ConsoleLog.error("Error: lobfile hosting is only supported on Spigot 1.17+.");
                ConsoleLog.error(" ");
                ConsoleLog.error(" ");
                resourcePackHostType = HostType.NO_HOST;
            }else {
                resourcePackHostType = HostType.LOBFILE;
            }
            enabledHosts++;
        }
        if (config.isTrue("resource-pack.hosting.auto-external-host.enabled")){
            resourcePackHostType = HostType.AUTO_EXTERNAL_LEGACY;
            enabledHosts++;
        }
        if (config.isTrue("resource-pack.hosting.self-host.enabled")) {
            resourcePackHostType = HostType.SELF_HOST;
            enabledHosts++;
        }
        if (config.isTrue("resource-pack.hosting.external-host.enabled")) {
            resourcePackHostType = HostType.EXTERNAL;
            enabledHosts++;
        }
        // Each later enabled flag overwrites the type set before it, but that only happens when
        // the count ends above 1, and the type is then replaced by NO_HOST anyway.
        if (config.isTrue("resource-pack.hosting.no-host.enabled")){
            resourcePackHostType = HostType.NO_HOST;
            enabledHosts++;
        }

        //config checking
        if (enabledHosts != 1) {
            // Example: with self-host and external-host both enabled, the count is 2, so NO_HOST
            // replaces EXTERNAL.
            ConsoleLog.error(" ");
            ConsoleLog.error(" ");
            ConsoleLog.error("Error: Please check your config.yml and see if you have enabled multiple host types.\nYou must enable one of them not all or none.");
            ConsoleLog.error(" ");
            ConsoleLog.warn("Enabled 'no-host' option temporarily.");
            ConsoleLog.error(" ");
            ConsoleLog.error(" ");
            resourcePackHostType = HostType.NO_HOST;
        }
    }

    /**
     * load() only sets chatTextEffectsEnabled when textEffectsEnabled is true, so the result is
     * true when chat font images or chat text effects are enabled.
     */
    public static boolean isChatEffectsEnabled() {
        return chatFontImagesEnabled || (textEffectsEnabled && chatTextEffectsEnabled);
    }

}
