/*
 * Builds a resource pack from the custom content and writes it to a zip file. The collect steps
 * fill shared in-memory maps: collectModels (custom item models, block-state parts, asset
 * entries), collectItemOverrides (vanilla item overrides), buildGuiModels, buildDefaultFont,
 * loadPackMcmeta and mergeItemModels. mergeItemModels needs defaultFont set, merges the pack
 * folders' own item models and fonts, then calls collectAtlases and builds sounds. compressPack
 * passes those maps and the bundled templates to a ResourcePackZipper on a background task and
 * clears them with resetState, so the collect steps must run again before the next compression.
 * Static helpers extract bundled contents, shrink png files, and convert asset paths.
 */
package ia.command;

import com.google.common.io.BaseEncoding;

import dev.lone.LoneLibs.data.FastBytesOutStream;
import dev.lone.itemsadder.Main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONException;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.jayway.jsonpath.Predicate;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class FileIdentifier {
    /**
     * Lines of a bundled text resource that isVanillaTexture searches. If the resource can't be
     * read, the list is empty and isVanillaTexture returns false for every path.
     */
    public static final List<String> VANILLA_TEXTURE_NAMES;
    /**
     * Read once in the constructor from config (default true) and handed to the zipper. Either
     * flag being true is enough for compressPack to log that the zip is protected.
     */
    private final boolean protectFirstFromUnzip;
    private final boolean protectSecondFromUnzip;
    /**
     * File extensions listed in config, handed to the zipper when it is built.
     */
    private final HashSet<String> ignoredExtensions;
    /**
     * Set to true on the calling thread before the background task is scheduled, so a caller that
     * polls sees it at once. The task clears it after whenFinished has run, even if compression
     * failed.
     */
    public volatile boolean compressing = false;
    /**
     * Set to false at the start of compressPack and to true only at the very end of the background
     * task, after whenFinished.
     */
    public volatile boolean compressionFinished = false;
    ArmorTextureProvider armorTextures;
    /**
     * Vanilla item model JSON keyed by the bare item name, written as
     * assets/minecraft/models/item/<name>.json. collectItemOverrides fills it, and mergeItemModels
     * replaces its content with the merged result.
     */
    public HashMap<String, JSONObject> itemModels;
    /**
     * Custom model JSON keyed by its full path inside the zip. compressPack writes each entry
     * under that key unchanged. A later model with the same group name replaces an earlier one.
     */
    public HashMap<String, JSONObject> customModels;
    /** The vanilla blocks' blockstates parts, by block name: each custom block's state shows its model. */
    final HashMap<String, JSONArray> blockStates = new HashMap<>();
    /**
     * GUI model JSON keyed by its full path inside the zip. buildGuiModels replaces the whole map,
     * and it must be set before compressPack or resetState runs.
     */
    public HashMap<String, JSONObject> guiModels;
    /**
     * Font written to both default.json and, when the unicode fix is on, uniform.json.
     * mergeItemModels appends the pack folders' providers to it, so buildDefaultFont must run
     * first.
     */
    public JSONObject defaultFont;
    /**
     * Language file text keyed by the language name without extension. compressPack appends
     * ".json" to the name.
     */
    public HashMap<String, String> languageFiles;
    /**
     * Atlas JSON keyed by file name including ".json". collectAtlases always seeds a "blocks.json"
     * entry.
     */
    public HashMap<String, JSONObject> atlases;
    /**
     * Written as assets/minecraft/sounds.json only when non-null.
     */
    public JSONObject soundsJson;
    /**
     * Asset entries gathered by collectModels and by the atlas readers. collectAtlases turns most
     * of them into single atlas sources, and resetState empties it.
     */
    AssetList<AssetFile> assets = new AssetList<>();
    /**
     * Png files referenced by font providers and font images. mergeItemModels recreates this list
     * on each run.
     */
    public List<File> fontTextureFiles;
    /**
     * Stays null until loadPackMcmeta runs, and resetState sets it back to null.
     */
    JSONObject packMcmeta = null;

    static {
        List<String> names;
        try {
            // Each line of the bundled names file becomes one entry, and the result is an
            // immutable list.
            names = Main.readResource("/templates/vanilla-resourcepack-assets-names.txt").lines().toList();
        } catch (Exception e) {
            ConsoleLog.error("Failed reading 'vanilla-resourcepack-files-names', file is null.", e);
            // Falls back to an empty list so class loading still succeeds when the resource is
            // missing.
            names = List.of();
        }
        VANILLA_TEXTURE_NAMES = names;
    }

    public FileIdentifier(ResourcePackManager manager) {
        protectFirstFromUnzip = Main.config.getBooleanOr("resource-pack.zip.protect-file-from-unzip.protection_1", true);
        protectSecondFromUnzip = Main.config.getBooleanOr("resource-pack.zip.protect-file-from-unzip.protection_2", true);
        ignoredExtensions = new HashSet<>(Main.config.getStringList("resource-pack.zip.ignore-files-ext"));
        armorTextures = ArmorTextureProvider.create(true);
        itemModels = new HashMap<>();
        customModels = new HashMap<>();
        // The warning is only shown when a pack host other than DisabledPackHandler is used and
        // server.properties also sets a non-blank resource-pack value.
        if (!(manager.host instanceof DisabledPackHandler)) {
            if (isResourcePackEnabled()) {
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
                ConsoleLog.warn("[Pack] &cERROR: please remove the &6resource-pack &csetting from &6server.properties &cfile. It's in the root folder of the server. Remove it and restart.");
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
                ConsoleLog.warn(" ");
            }
        }
    }

    /**
     * Walks every entry of the plugin jar and copies each file under "contents/" into the plugin
     * data folder, but only when it is not already there, so files a user has edited are kept.
     * After the last entry, it rewrites an existing internal gui.json font so that providers using
     * "base/black.png" point at "char/black.png", matching the path compressPack writes black.png
     * to.
     */
    public static void extractInternalContents() {
        // A null code source means the jar location is unknown, so only a warning is logged and
        // nothing is extracted.
        CodeSource src = Main.class.getProtectionDomain().getCodeSource();
        if (src != null) {
            Plugin plugin2_ = Main.getPlugin2();
            ConsoleLog.info(ChatColor.AQUA + "[Pack] Extracting internal contents from .jar");
            URL jar = src.getLocation();

            try (
                    ZipInputStream zip = new ZipInputStream(jar.openStream());
            ) {
                String internalFile;
                while (true) {
                    ZipEntry e;
                    // The two nested loops skip every entry whose name does not start with
                    // "contents/" and every directory entry. Only plain files under contents/
                    // reach the copy below.
                    do {
                        do {
                            // Reaching the end of the jar runs the one-time gui.json migration and
                            // then returns. This is the only normal exit of the outer loop.
                            if ((e = zip.getNextEntry()) == null) {
                                try {
                                    File oldPack = new File(plugin2_.getDataFolder() + "/contents/_iainternal/resourcepack/assets/_iainternal/font/gui.json");
                                    if (oldPack.exists()) {
                                        JSONObject packJson = FastJsonUtil.readJsonFile(oldPack);
                                        Iterator itProviders = packJson.getJSONArray("providers").iterator();

                                        while (itProviders.hasNext()) {
                                            JSONObject font = (JSONObject) itProviders.next();
                                            if (font.getString("file").equals("base/black.png")) {
                                                font.put("file", "char/black.png");
                                            }
                                        }

                                        // The whole font JSON is rewritten even when no provider
                                        // changed.
                                        FileUtils.write(oldPack, FastJsonUtil.toJsonString(packJson));
                                    }
                                } catch (Throwable t) {
                                    // Any failure during the migration is logged and does not stop
                                    // the extraction from being reported as done.
                                    ConsoleLog.error("[Pack] Failed to update old 'contents/_iainternal' files. Consider deleting the folder and regenerate your pack.", t);
                                }

                                ConsoleLog.info(ChatColor.GREEN + "[Pack] Done extracting internal contents from .jar");
                                return;
                            }

                            internalFile = e.getName();
                        } while (!internalFile.startsWith("contents/"));
                    } while (e.isDirectory());

                    File oldFile = new File(plugin2_.getDataFolder() + File.separator + internalFile);
                    if (!oldFile.exists()) {
                        // The bytes come from the plugin's getResource, not from the zip stream
                        // being walked. A null stream skips the entry without logging.
                        InputStream fileS = plugin2_.getResource(internalFile);
                        if (fileS != null) {
                            FileUtils.copyInputStreamToFile(fileS, oldFile);
                            ConsoleLog.info(ChatColor.AQUA + "[Pack] - Extracted " + internalFile);
                        }
                    }
                }
            } catch (IOException e) {
                ConsoleLog.error("[Pack] ERROR EXTRACTING internal contents!", e);
            }
        } else {
            ConsoleLog.warn("[Pack] ERROR EXTRACTING internal contents! Try to download the plugin JAR again and restart.");
        }

    }

    /**
     * Each call builds a new File for the configured output path, so the getters below always
     * reflect the current file on disk.
     */
    public File getPackFile() {
        return new File(Core.outputZipPath);
    }

    public String getPackSize() {
        // Uses commons-io display rounding, which truncates to whole units. For example, 3,500,000
        // bytes shows as "3 MB".
        return FileUtils.byteCountToDisplaySize(getPackFile().length());
    }

    public String getPackDate() {
        // Formats the file's last-modified time in the server's local time zone. A missing file
        // reports time zero, because File.lastModified returns 0 in that case.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(getPackFile().lastModified()));
    }

    public String getPackPath() {
        // Backslashes become forward slashes, so Windows paths print the same way as others.
        return ArgUtils.absolutePath(getPackFile()).replace("\\", "/");
    }

    /**
     * Streams the whole pack file through SHA-1 and returns the 20-byte digest as 40 lowercase hex
     * characters. Any I/O failure, including a missing file, is rethrown unchecked.
     */
    public String getPackHash() {
        try {
            byte[] digest;
            try (InputStream is = new FileInputStream(getPackFile())) {
                digest = DigestUtils.sha1(is);
            }

            return digest != null ? toHex(digest) : BaseEncoding.base16().lowerCase().encode("null".getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs asynchronously. It fills a ResourcePackZipper with bundled templates, generated armor
     * files and every collected map, clears the collected state, writes the zip and reports
     * progress. whenFinished runs after the attempt whether or not it failed, and only then are
     * the two flags updated.
     */
    public void compressPack(@Nullable Runnable whenFinished, @Nullable ProgressListener pl) {
        compressionFinished = false;
        compressing = true;
        Scheduler.runAsync(() -> {
            if (protectFirstFromUnzip || protectSecondFromUnzip) {
                ConsoleLog.info(ChatColor.GREEN + "[OK] Your zip file will be protected from unzip (as set in config.yml)");
            } else {
                ConsoleLog.info(ChatColor.YELLOW + "[!] Your zip file WON'T be protected from unzip (as set in config.yml)");
            }

            ConsoleLog.info(ChatColor.AQUA + "[Pack] Compressing resource_pack ... ");

            try {
                ResourcePackZipper zw = new ResourcePackZipper(Core.outputZipPath, ignoredExtensions, protectFirstFromUnzip, protectSecondFromUnzip);
                // Which bundled files are added depends only on the two config flags. Either flag
                // adds the f and j entries. With both flags on, v goes to the sb/v path. With only
                // the scoreboard flag on, it goes to sb/v2. With only text effects on, it goes to
                // normal/v.
                if (Config.hideScoreboardNumbersOldClients || Config.textEffectsEnabled) {
                    zw.addEntry("internal/s/normal/f.internal", InternalFiles.normalF);
                    zw.addEntry("internal/s/normal/j.internal", InternalFiles.normalJ);
                }

                if (Config.hideScoreboardNumbersOldClients) {
                    if (Config.textEffectsEnabled) {
                        zw.addEntry("internal/s/sb/v.internal", InternalFiles.normalV);
                    } else {
                        zw.addEntry("internal/s/sb/v2.internal", InternalFiles.normalV);
                    }
                } else if (Config.textEffectsEnabled) {
                    zw.addEntry("internal/s/normal/v.internal", InternalFiles.normalV);
                }

                // With neither armor generator enabled, the bundled leather textures are used
                // instead, unless config disables overwriting them.
                if (!Config.generateVanillaArmorTextures && !Config.generateOptifineArmorTextures) {
                    addDefaultLeatherTextures(zw);
                } else {
                    if (Config.generateVanillaArmorTextures) {
                        if (armorTextures.isEnabled()) {
                            InputStream shr = this.getClass().getResourceAsStream("/internal/as/a.internal");
                            if (shr != null) {
                                // The shader template is read as UTF-8 text so its placeholder can
                                // be filled in before it is added as a stream.
                                String shr0 = (new BufferedReader(new InputStreamReader(shr, StandardCharsets.UTF_8))).lines().collect(Collectors.joining("\n"));
                                // %TEX_RES% is replaced with the provider's texture resolution as
                                // decimal text. A resolution of 32 puts "32" into the shader.
                                shr0 = shr0.replace("%TEX_RES%", String.valueOf(armorTextures.textureResolution));
                                zw.addStream(new ByteArrayInputStream(shr0.getBytes(StandardCharsets.UTF_8)), "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.fsh");
                            } else {
                                ConsoleLog.warn("Corrupted JAR! Can't find '/internal/as/a.internal' file inside the JAR!");
                            }

                            zw.addEntry("internal/as/b.internal", "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.json");
                            zw.addEntry("internal/as/c.internal", "assets/minecraft/shaders/core/rendertype_armor_cutout_no_cull.vsh");
                            // Generated leather layer images are added as raw bytes in place of
                            // the bundled templates, while the two overlays still come from
                            // templates.
                            zw.addBytes(armorTextures.leatherLayer1, "assets/minecraft/textures/models/armor/leather_layer_1.png");
                            zw.addBytes(armorTextures.leatherLayer2, "assets/minecraft/textures/models/armor/leather_layer_2.png");
                            zw.addEntry("templates/textures/leather_layer_1_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
                            zw.addEntry("templates/textures/leather_layer_2_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");
                        } else {
                            this.addDefaultLeatherTextures(zw);
                        }
                    }

                    if (Config.generateOptifineArmorTextures) {
                        // Every extra stream from the armor provider is added under its own path
                        // key.
                        armorTextures.extraStreams.forEach((path, in) -> zw.addStream(in, path));
                    }

                    // The provider's ignored paths and the four leather layer paths are all handed
                    // to addIgnoredSuffix on the same zipper that received the generated files.
                    Iterator itIgnored = armorTextures.ignoredPaths.iterator();

                    while (itIgnored.hasNext()) {
                        String path = (String) itIgnored.next();
                        zw.addIgnoredSuffix(path);
                    }

                    zw.addIgnoredSuffix("assets/minecraft/textures/models/armor/leather_layer_1.png");
                    zw.addIgnoredSuffix("assets/minecraft/textures/models/armor/leather_layer_2.png");
                    zw.addIgnoredSuffix("assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
                    zw.addIgnoredSuffix("assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");
                    zw.addEntry("internal/emissive.properties", "assets/minecraft/optifine/emissive.properties");
                    // The provider is cleared only after its bytes and streams have been handed to
                    // the zipper.
                    this.armorTextures.clear();
                }

                if (Config.customEntityEmotes) {
                    zw.addEntry("internal/player/parm_left_3.json", "assets/_iainternal/models/entity/player/parm_left_3.json");
                    zw.addEntry("internal/player/parm_left_3.json", "assets/_iainternal/models/entity/player/parm_left_3.json");
                    zw.addEntry("internal/player/parm_right_4.json", "assets/_iainternal/models/entity/player/parm_right_4.json");
                    zw.addEntry("internal/player/pbody_2.json", "assets/_iainternal/models/entity/player/pbody_2.json");
                    zw.addEntry("internal/player/phead_0.json", "assets/_iainternal/models/entity/player/phead_0.json");
                    zw.addEntry("internal/player/pleg_left_1.json", "assets/_iainternal/models/entity/player/pleg_left_1.json");
                    zw.addEntry("internal/player/pleg_right_5.json", "assets/_iainternal/models/entity/player/pleg_right_5.json");
                    zw.addEntry("internal/player/sus_6.json", "assets/_iainternal/models/entity/player/sus_6.json");
                    if (Config.extractEmotesShaders) {
                        zw.addEntry("internal/pp/q.internal", InternalFiles.ppQ);
                        zw.addEntry("internal/pp/y.internal", InternalFiles.ppY);
                    }
                }

                zw.addEntry("templates/textures/empty.png", "assets/minecraft/textures/item/empty.png");
                zw.addEntry("templates/textures/black.png", "assets/minecraft/textures/char/black.png");
                zw.addEntry("templates/models/item/base/furniture_big_painting.json", "assets/minecraft/models/item/base/furniture_big_painting.json");
                zw.addEntry("templates/models/item/base/furniture_long_painting.json", "assets/minecraft/models/item/base/furniture_long_painting.json");
                zw.addEntry("templates/models/item/base/furniture_painting.json", "assets/minecraft/models/item/base/furniture_painting.json");
                zw.addEntry("templates/models/item/base/furniture_tall_painting.json", "assets/minecraft/models/item/base/furniture_tall_painting.json");
                zw.addEntry("templates/models/block/base/block_tile.json", "assets/minecraft/models/block/base/block_tile.json");
                zw.addEntry("templates/models/block/original/brown_mushroom_block.json", "assets/minecraft/models/block/original/brown_mushroom_block.json");
                zw.addEntry("templates/models/block/original/chorus_plant.json", "assets/minecraft/models/block/original/chorus_plant.json");
                zw.addEntry("templates/models/block/original/mushroom_stem.json", "assets/minecraft/models/block/original/mushroom_stem.json");
                zw.addEntry("templates/models/block/original/note_block.json", "assets/minecraft/models/block/original/note_block.json");
                zw.addEntry("templates/models/block/original/red_mushroom_block.json", "assets/minecraft/models/block/original/red_mushroom_block.json");
                zw.addEntry("templates/models/block/spawner.json", "assets/minecraft/models/block/spawner.json");
                // Item model keys are bare names, so the folder prefix and ".json" are added here.
                // The other maps below are either keyed by full path (custom and GUI models) or
                // get their own prefix.
                this.itemModels.forEach((path, json) -> zw.addJson(json, "assets/minecraft/models/item/" + path + ".json"));
                this.customModels.forEach((path, json) -> zw.addJson(json, path));
                // Each block's collected parts are wrapped as {"multipart": parts}. For example,
                // "note_block" becomes assets/minecraft/blockstates/note_block.json.
                this.blockStates.forEach((name, parts) -> zw.addJson(new JSONObject().fluentPut("multipart", parts), "assets/minecraft/blockstates/" + name + ".json"));
                this.guiModels.forEach((path, json) -> zw.addJson(json, path));
                // Language entries are added as text rather than as parsed JSON, and the ".json"
                // suffix is appended to the key.
                this.languageFiles.forEach((path, json) -> zw.addText(json, "assets/minecraft/lang/" + path + ".json"));
                // Atlas keys already end in ".json", so only the folder prefix is added.
                this.atlases.forEach((path, json) -> zw.addJson(json, "assets/minecraft/atlases/" + path));
                if (this.soundsJson != null) {
                    zw.addJson(this.soundsJson, "assets/minecraft/sounds.json");
                }

                // The same font object is written a second time as uniform.json only when the
                // force-unicode fix is enabled in config.
                zw.addJson(this.defaultFont, "assets/minecraft/font/default.json");
                if (Config.fixForceUnicodeFontImages) {
                    zw.addJson(this.defaultFont, "assets/minecraft/font/uniform.json");
                }

                // Written from whatever loadPackMcmeta produced. If that step was skipped, this
                // field is still null.
                zw.addJson(this.packMcmeta, "pack.mcmeta");
                zw.addAssets();
                // State is cleared before the zip is written, once the zipper already holds every
                // entry. The collect steps must therefore run again before any later compression.
                // An exception thrown before this line leaves the state in place.
                this.resetState();
                if (zw.writeZip(pl)) {
                    this.getPackHash();
                }

                if (pl != null) {
                    // The final 1.0 progress is only reported when no exception occurred. A
                    // failure is only printed, and the task still goes on to call whenFinished.
                    pl.run(1.0D);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (whenFinished != null) {
                whenFinished.run();
            }

            this.compressionFinished = true;
            this.compressing = false;
        });
    }

    /**
     * Adds the four bundled leather textures unless disableLeatherArmorOverwrite is set, in which
     * case nothing is added for leather armor.
     */
    private void addDefaultLeatherTextures(ResourcePackZipper zw) {
        if (!Config.disableLeatherArmorOverwrite) {
            zw.addEntry("templates/textures/leather_layer_1.png", "assets/minecraft/textures/models/armor/leather_layer_1.png");
            zw.addEntry("templates/textures/leather_layer_2.png", "assets/minecraft/textures/models/armor/leather_layer_2.png");
            zw.addEntry("templates/textures/leather_layer_1_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_1_overlay.png");
            zw.addEntry("templates/textures/leather_layer_2_overlay.png", "assets/minecraft/textures/models/armor/leather_layer_2_overlay.png");
        }
    }

    public static String toHex(byte[] bytes) {
        // Lowercase base16 with two characters per byte. For example, bytes 0x0A and 0xFF give
        // "0aff".
        return BaseEncoding.base16().lowerCase().encode(bytes);
    }

    /**
     * For each custom item outside the "minecraft" namespace, this builds its model JSON and
     * stores it in customModels, and adds its asset entries to assets. When the item is a placed
     * block with a bracketed block state, it also records a multipart blockstate part for that
     * vanilla block. Items in the "minecraft" namespace are only warned about and contribute
     * nothing.
     */
    public void collectModels(HashMap<String, CustomItem> items) {
        Iterator itItems = items.values().iterator();

        while (itItems.hasNext()) {
            CustomItem h = (CustomItem) itItems.next();
            if (h.getNamespace().equals("minecraft")) {
                ConsoleLog.warn("Please don't use 'minecraft' as namespace. Item '" + h.getNamespacedID() + "'. File: " + h.getConfig().getPath());
            } else {
                AssetGroup gp;
                // Items with a model map yield one model per map entry, each parsed on its own.
                // Other items are read as a single model. A null group from either path is
                // skipped.
                if (h.hasModelMap()) {
                    HashMap<String, JSONObject> generatedModels = (new ModelCollector(h)).collectModelMap();
                    Iterator itModels = generatedModels.entrySet().iterator();

                    while (itModels.hasNext()) {
                        Map.Entry<String, JSONObject> entry = (Map.Entry) itModels.next();
                        gp = (new ItemModelParser(entry.getKey())).parseModel(entry.getValue());
                        if (gp != null) {
                            this.customModels.put(gp.name, gp.json);
                            assets.addAll(gp.entries);
                        }
                    }

                } else {
                    gp = (new ItemModelReader(h)).read();
                    if (gp != null) {
                        this.customModels.put(gp.name, gp.json);
                        assets.addAll(gp.entries);
                    }

                }
                // A custom block's state shows the item's model; the first part keeps the vanilla look
                // for every state that is no custom block's (one differing property each).
                String state = h instanceof PlaceableBlock block && block.placedModel != null && block.placedModel.getCustomBlockData() != null
                        ? block.placedModel.getCustomBlockData().getAsString() : "";
                // Only states with a property list take part. With a state such as
                // "minecraft:note_block[note=5,powered=false]", when becomes {note:5,
                // powered:false} and differs becomes [{note:"!5"}, {powered:"!false"}].
                if (state.endsWith("]")) {
                    JSONObject when = new JSONObject();
                    JSONArray differs = new JSONArray();
                    // The text between '[' and the final ']' is split on ',' into properties, and
                    // each property is split on '=' into a name and a value.
                    for (String property : state.substring(state.indexOf('[') + 1, state.length() - 1).split(",")) {
                        String[] pair = property.split("=");
                        when.put(pair[0], pair[1]);
                        differs.add(new JSONObject().fluentPut(pair[0], "!" + pair[1]));
                    }
                    // The block name is the text between ':' and '['. Without a ':', indexOf gives
                    // -1 and the name starts at index 0. The first custom block for a name creates
                    // part 0, with an empty AND list, pointing at minecraft:block/original/<name>.
                    JSONArray parts = this.blockStates.computeIfAbsent(state.substring(state.indexOf(':') + 1, state.indexOf('[')), name -> JSONArray.of(new JSONObject()
                            .fluentPut("when", new JSONObject().fluentPut("AND", new JSONArray()))
                            .fluentPut("apply", new JSONObject().fluentPut("model", "minecraft:block/original/" + name))));
                    // Each custom block adds one OR group to part 0. Part 0 therefore matches only
                    // states that differ from every recorded custom state in at least one
                    // property.
                    parts.getJSONObject(0).getJSONObject("when").getJSONArray("AND").add(new JSONObject().fluentPut("OR", differs));
                    // The custom part is appended after the default part, so part 0 always stays
                    // at index 0 for the lookups above.
                    parts.add(new JSONObject().fluentPut("when", when).fluentPut("apply", new JSONObject().fluentPut("model", ItemModelReader.modelName(h))));
                }
            }
        }

    }

    public void buildGuiModels(HashMap<String, CustomItem> items) {
        // Replaces the whole GUI model map on each call, built from all items' values.
        this.guiModels = (new GuiModelBuilder(items.values())).collect();
    }

    public void buildDefaultFont(HashMap<String, FontImage> items) {
        // Replaces the default font on each call. mergeItemModels later appends file-based
        // providers to this object.
        this.defaultFont = (new FontBuilder(items.values())).build();
    }

    /**
     * Rebuilds atlases from scratch. It seeds "blocks.json" with an empty sources array, merges
     * every custom atlas JSON found under each asset folder's minecraft/atlases by file name, and,
     * when 1.19.3 atlas support is on (the default), adds a single source for every collected
     * asset outside the item and block texture folders. mergeItemModels calls it after
     * collectModels has filled assets.
     */
    void collectAtlases() {
        this.atlases = new HashMap<>();
        JSONObject customAtlas = new JSONObject();
        JSONArray customAtlasSources = new JSONArray();
        customAtlas.put("sources", customAtlasSources);
        atlases.put("blocks.json", customAtlas);
        var atlasesFiles = new ArrayList<File>();

        File atlases;
        //Collect custom atlases files
        for (File contentDir : Core.getInstance().assetDirs) {
            atlases = new File(contentDir, "minecraft/atlases/");
            if (!atlases.exists()) continue;
            // Only files ending in ".json" are collected, from every asset folder in assetDirs
            // order. That order decides which file of a given name is stored first.
            atlasesFiles.addAll(ArgUtils.listFiles(atlases, c -> c.getName().endsWith(".json")));
        }

        //Process the custom texture atlas
        for (File atlasFile : atlasesFiles) {

            try {
                JSONObject atlas = FastJsonUtil.readJsonFile(atlasFile);
                if (atlas.containsKey("sources") && atlas.get("sources") instanceof JSONArray) {
                    // The first file for a name is stored as is. Later files with the same name
                    // only add their sources to it. A custom blocks.json therefore extends the
                    // seeded array instead of replacing it.
                    if (!this.atlases.containsKey(atlasFile.getName())) {
                        this.atlases.put(atlasFile.getName(), atlas);
                    } else {
                        this.atlases.get(atlasFile.getName()).getJSONArray("sources").addAll(atlas.getJSONArray("sources"));
                    }
                } else {
                    // A file without a "sources" array is rejected. The catch below logs it as an
                    // error and skips it.
                    throw new RuntimeException("Atlas file has invalid 'sources' attribute.");
                }
            } catch (JSONException e) {
                ConsoleLog.warn("Malformed JSON file. File: " + ArgUtils.normalizePath(atlasFile.getAbsolutePath()));
                ConsoleLog.warn(e.getMessage());
            } catch (Throwable t) {
                ConsoleLog.error("Error opening a custom atlas file. Make sure it's valid or delete it. File: " + ArgUtils.normalizePath(atlasFile.getAbsolutePath()), t);
            }
        }

        //Process vanilla atlas
        if (Main.config.getBooleanOr("resource-pack.1_19_3_atlas_support", true)) {
            for (File itemFile : Core.findModelFiles()) {
                AssetGroup gp = (new AtlasReader(itemFile)).read();
                if (gp != null) {
                    assets.addAll(gp.entries);
                }
            }

            Iterator itAssets = assets.iterator();

            while (itAssets.hasNext()) {
                AssetFile asset = (AssetFile) itAssets.next();
                // Assets under /textures/item/ or /textures/block/ are skipped. Every other one
                // becomes {"type":"single","resource":...} appended to the blocks.json sources,
                // after any custom sources merged above.
                if (!asset.path.contains("/textures/item/") && !asset.path.contains("/textures/block/")) {
                    JSONObject sourceJSON = new JSONObject();
                    sourceJSON.put("type", "single");
                    sourceJSON.put("resource", asset.resource);
                    customAtlasSources.add(sourceJSON);
                }
            }
        }
    }

    /**
     * Builds one override model per material from its list of model infos and stores it under the
     * builder's item name. Two materials with the same item name would leave only the last one.
     */
    public void collectItemOverrides(HashMap<Material, List<ModelInfo>> items) {
        for (Map.Entry<Material, List<ModelInfo>> materialListEntry : items.entrySet()) {
            ItemOverrideBuilder gen = new ItemOverrideBuilder(materialListEntry.getKey(), materialListEntry.getValue());
            itemModels.put(gen.getItemName(), gen.getModelJson());
        }
    }

    /**
     * Releases only the armor texture data whose generator is enabled in config.
     */
    public void cleanupArmorTextures() {
        if (Config.generateVanillaArmorTextures) {
            armorTextures.releaseVanilla();
        }

        if (Config.generateOptifineArmorTextures) {
            armorTextures.releaseOptifine();
        }

    }

    /**
     * Empties every collected map and list and resets the armor provider. It expects guiModels,
     * languageFiles, atlases and fontTextureFiles to be non-null, so the build steps that assign
     * them must have run.
     */
    private void resetState() {
        this.itemModels.clear();
        this.customModels.clear();
        this.blockStates.clear();
        this.guiModels.clear();
        this.languageFiles.clear();
        this.atlases.clear();
        this.fontTextureFiles.clear();
        this.assets.clear();
        this.defaultFont = null;
        this.packMcmeta = null;
        this.armorTextures.reset();
    }

    /**
     * Reads server.properties from the working directory and reports whether it sets
     * resource-pack. A missing or unreadable file is logged and counts as not enabled.
     */
    public static boolean isResourcePackEnabled() {
        String rPackUrl;
        try {
            BufferedReader in = new BufferedReader(new FileReader("server.properties"));
            Properties props = new Properties();
            props.load(in);
            in.close();
            rPackUrl = props.getProperty("resource-pack");
        } catch (Exception e) {
            ConsoleLog.warn("Failed to read server.properties (you can probably ignore this): " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        // Null, empty and a single space all count as unset. Any other value, including longer
        // whitespace, counts as enabled.
        return rPackUrl != null && !rPackUrl.isEmpty() && !rPackUrl.equals(" ");
    }

    /**
     * Loads pack.mcmeta, or creates an empty one, and sets its pack format and default description.
     */
    public void loadPackMcmeta() {
        // A null result or a file that doesn't exist both lead to a fresh {"pack":{}} object, so a
        // pack.mcmeta is always produced unless an error occurs.
        File packMcmetaFile = Core.findExtraFile("pack.mcmeta");

        try {
            if (packMcmetaFile == null || !packMcmetaFile.exists()) {
                packMcmeta = new JSONObject();
                packMcmeta.put("pack", new JSONObject());
            } else {
                // Font image placeholders in the text are replaced before parsing, so the
                // description may use them.
                String packMcmetaFileContents = FontImageReplacer.replaceFontImages(FileUtils.readFileToString(packMcmetaFile, StandardCharsets.UTF_8));
                packMcmeta = JSON.parseObject(packMcmetaFileContents);
            }

            // pack_format is always overwritten with the server's format. A description is only
            // filled in when the file has none.
            packMcmeta.getJSONObject("pack").put("pack_format", ReflectionUtil.getPackFormat());
            if (!packMcmeta.getJSONObject("pack").containsKey("description")) {
                packMcmeta.getJSONObject("pack").put("description", ConsoleLog.defaultDescription);
            }
        } catch (Throwable e) {
            ConsoleLog.warn("Error reading/writing pack.mcmeta file: " + e.getMessage());
        }
    }

    public void compressAllFolders() {
        // Each asset folder is processed in turn by compressPngFiles.
        for (File f : Core.getInstance().assetDirs) {
            compressFolder(f);
        }
    }

    /**
     * Compresses the pngs in a given folder.
     *
     * @param folderToCompress The folder to compress.
     */
    public static void compressFolder(File folderToCompress) {
        compressPngFiles(folderToCompress);
    }

    /**
     * Rewrites each png of a given folder not handled yet, keeps the result only if it is smaller
     * and marks the file as handled.
     *
     * @param folderToCompress The folder to compress.
     */
    public static void compressPngFiles(File folderToCompress) {
        // For each png under the folder (recursively) that has no handled stamp, this decodes and
        // re-encodes the image. The file is overwritten only when the new bytes are smaller, and
        // the file is then stamped so later runs skip it. A file that fails is logged and left
        // unstamped, so it is tried again next time.
        Stopwatch sw = new Stopwatch();
        int compressed = 0;
        long originalBytes = 0;
        long outputBytes = 0;

        if (folderToCompress.exists()) {
            List<File> imagesToCompress = new ArrayList<>(
                    org.apache.commons.io.FileUtils.listFiles(folderToCompress, new String[]{"png"}, true)
            );
            ImageWriter writer = null;
            ImageWriteParam writerParam = null;
            boolean writterInitialized = false;
            int imagesToCompressCount = imagesToCompress.size();

            // originalBytes and outputBytes sum every image processed, including those whose
            // re-encoding was larger and so not written back.
            for (int iter = 0; iter < imagesToCompressCount; iter++) {
                File imageFileToCompress = imagesToCompress.get(iter);

                try {
                    if (!isCompressionHandled(imageFileToCompress)) {
                        long originalSize = imageFileToCompress.length();
                        originalBytes += originalSize;
                        BufferedImage image;
                        try (ImageInputStream is = ImageIO.createImageInputStream(Files.newInputStream(imageFileToCompress.toPath()))) {
                            // The first registered png reader is used. Its input is set
                            // seek-forward-only and ignoring metadata before image 0 is read.
                            ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
                            reader.setInput(is, true, false);
                            image = reader.read(0);
                            reader.dispose();
                        }

                        FastBytesOutStream output = new FastBytesOutStream();
                        try (MemoryCacheImageOutputStream os = new MemoryCacheImageOutputStream(output)) {
                            // The writer and its default parameters are chosen from the first
                            // image's type, then reused for every later image until the final
                            // dispose.
                            if (!writterInitialized) {
                                writer = ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), "png").next();
                                writerParam = writer.getDefaultWriteParam();
                                writterInitialized = true;
                            }

                            writer.setOutput(os);
                            writer.write(null, new IIOImage(image, null, null), writerParam);
                            long compressedSize = output.size();
                            // Only a strictly smaller result replaces the file. For example, a
                            // 10,000-byte png re-encoded to 8,000 bytes is rewritten and counted,
                            // while one re-encoded to 12,000 bytes is left as is but still
                            // stamped.
                            if (compressedSize < originalSize) {
                                byte[] imageBytes = output.raw();
                                try (OutputStream fos = new FileOutputStream(imageFileToCompress)) {
                                    // Writes only output.size() bytes, because the raw buffer can
                                    // be longer than the data in it.
                                    fos.write(imageBytes, 0, output.size());
                                    compressed++;
                                }
                            }

                            outputBytes += compressedSize;
                            markCompressionHandled(imageFileToCompress);
                        }
                    }
                } catch (Throwable e) {
                    // The folder's absolute path is removed from the file path, so the warning
                    // shows a path relative to the folder.
                    ConsoleLog.warn("Error stripping metadata of file '" + imageFileToCompress.getAbsolutePath().replace(folderToCompress.getAbsolutePath(), "") + "': " + e.getMessage());
                }
            }

            if (writer != null) {
                writer.dispose();
            }
        } else {
            ConsoleLog.warn("Error stripping metadata. Respack folder not found!");
        }

        // A summary is logged only when at least one file was rewritten.
        if (compressed > 0) {
            ConsoleLog.info(ChatColor.GREEN + "Compressed " + compressed + " PNGs in " + sw.elapsedMillis() + "ms. " + ArgUtils.formatBytes(originalBytes) + "->" + ArgUtils.formatBytes(outputBytes));
        }
    }

    /**
     * Both helpers use the same stamp name, so a file marked here is what isCompressionHandled
     * detects.
     */
    private static void markCompressionHandled(File file) {
        FileTimestamps.stampFile(file, "ia_compression_handled");
    }

    private static boolean isCompressionHandled(File file) {
        return FileTimestamps.isStamped(file, "ia_compression_handled");
    }

    public static void removeGroups(JSONObject model) {
        // Drops only the "groups" key and leaves the rest of the model unchanged.
        model.remove("groups");
    }

    /**
     * Merges item models from each asset folder's minecraft/models/item into the generated
     * itemModels, appending generated overrides and a fallback override back to the plain item
     * model. It then appends the folders' default.json font providers to defaultFont, records the
     * png files the fonts use, and finally rebuilds atlases and sounds. defaultFont must already
     * be set.
     */
    public void mergeItemModels() {
        fontTextureFiles = new ArrayList<>();
        HashMap<String, JSONObject> finalModel = new HashMap<>();
        /*
         Collects each item model inside the asset folders, keyed by the file name without extension.
         Overrides of models with the same name are merged into the first one found.
         */
        List<File> assets = Core.getInstance().assetDirs;

        for (File contentDir : assets) {
            // A null listing means the entry is not a readable directory, so it is skipped.
            if (contentDir.listFiles(File::isDirectory) != null) {
                File modelsDir = new File(contentDir, "minecraft/models");
                if (modelsDir.exists()) {
                    File itemDir = new File(modelsDir, "item");
                    if (itemDir.exists()) {
                        File[] itemFiles = itemDir.listFiles(File::isFile);
                        if (itemFiles != null) {
                            for (File jsonFile : itemFiles) {

                                try {
                                    JSONObject json = FastJsonUtil.readJsonFile(jsonFile);
                                    String fileName = jsonFile.getName();
                                    String itemName = FilenameUtils.removeExtension(fileName);
                                    // A later file without overrides replaces whatever was stored
                                    // under that name, even an entry that had collected overrides.
                                    if (!json.containsKey("overrides")) {
                                        finalModel.put(itemName, json);
                                    } else if (finalModel.containsKey(itemName)) {
                                        JSONObject existing = finalModel.get(itemName);
                                        JSONArray overrides = json.getJSONArray("overrides");
                                        if (existing.containsKey("overrides")) {
                                            JSONArray existingOverrides = existing.getJSONArray("overrides");
                                            // Collects every custom_model_data value already in
                                            // the stored overrides. This list is computed once,
                                            // before the new overrides are checked.
                                            JSONArray overridesCMD = (JSONArray) FastJsonUtil.toJsonPath(existing).read("$.overrides[?(@.predicate)].predicate[?(@.custom_model_data)].custom_model_data", new Predicate[0]);
                                            Iterator itOverrides = overrides.iterator();

                                            while (itOverrides.hasNext()) {
                                                Object o = itOverrides.next();
                                                JSONObject override = (JSONObject) o;
                                                // Reads the predicate's custom_model_data matches.
                                                // The first match gives the value to check.
                                                Object cmd = FastJsonUtil.toJsonPath(override).read("$.predicate[?(@.custom_model_data)]", new Predicate[0]);
                                                JSONArray arrayCmd = (JSONArray) cmd;
                                                Object customModelData = arrayCmd.getJSONObject(0).get("custom_model_data");
                                                if (customModelData != null) {
                                                    // For example, stored values [1, 2] and new
                                                    // overrides with values 2 and 3: 2 is reported as a
                                                    // duplicate, and 3 is added unless a custom item
                                                    // already uses it for the same material.
                                                    if (overridesCMD.contains(customModelData)) {
                                                        ConsoleLog.warn("Duplicate CustomModelData " + customModelData + " for item '" + itemName + "'. File: " + ArgUtils.relativePath(jsonFile));
                                                    } else {
                                                        // The material is resolved from the model file name,
                                                        // and the custom model data is taken as an Integer
                                                        // for the lookup.
                                                        Material mat = ItemSlotSender.materialOf(itemName);
                                                        if (mat != null) {
                                                            CustomItem h = Core.getInstance().getItemByMaterialAndId(mat, (Integer) customModelData);
                                                            if (h != null) {
                                                                ConsoleLog.warn("Skipped CustomModelData '" + customModelData + "' for item override '" + fileName + "'. Already used by ItemsAdder custom item '" + h.getId() + "'. Item file: " + h.getConfig().getPath());
                                                            } else {
                                                                existingOverrides.add(override);
                                                            }
                                                        } else {
                                                            ConsoleLog.warn("Cannot find Bukkit material for model file: " + ArgUtils.relativePath(jsonFile));
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            existing.put("overrides", overrides);
                                        }
                                    } else {
                                        finalModel.put(itemName, json);
                                    }
                                } catch (Exception e) {
                                    // Exceptions are logged as processing errors. Any other
                                    // Throwable is reported as malformed JSON. Either way the file
                                    // is skipped.
                                    ConsoleLog.error("Failed to process item file: " + ArgUtils.relativePath(jsonFile), e);
                                } catch (Throwable t) {
                                    ConsoleLog.warn("Malformed JSON " + ArgUtils.relativePath(jsonFile));
                                    ConsoleLog.warn(t.getMessage());
                                }
                            }

                        }
                    }
                }
            }
        }

        Iterator itItemModels = this.itemModels.entrySet().iterator();

        while (itItemModels.hasNext()) {
            Map.Entry<String, JSONObject> entrySet = (Map.Entry) itItemModels.next();

            try {
                String itemName = (String) entrySet.getKey();
                JSONObject json = (JSONObject) entrySet.getValue();
                JSONObject item;
                // When a pack file supplied the model, the generated overrides are appended after
                // its own overrides. Otherwise the generated model is used as is.
                if ((item = finalModel.get(itemName)) != null) {
                    if (!item.containsKey("overrides")) {
                        item.put("overrides", new JSONArray());
                    }

                    item.getJSONArray("overrides").addAll(json.getJSONArray("overrides"));
                } else {
                    item = json;
                    finalModel.put(itemName, json);
                }

                ItemOverrideBuilder.normalizeOverrides(item);
                JSONArray allOverrides = item.getJSONArray("overrides");

                try {
                    // If the last override does not point at "item/<name>", a fallback override is
                    // added with the next value. For example, for "paper" with a last value of
                    // 10001, it adds {custom_model_data:10002, model:"item/paper"}.
                    String lastOverrideModel = allOverrides.getJSONObject(allOverrides.size() - 1).getString("model");
                    if (!lastOverrideModel.equals("item/" + (String) entrySet.getKey())) {
                        JSONObject iaOriginalOverride = new JSONObject();
                        int lastCMD = allOverrides.getJSONObject(allOverrides.size() - 1).getJSONObject("predicate").getInteger("custom_model_data");
                        iaOriginalOverride.put("predicate", new JSONObject());
                        iaOriginalOverride.getJSONObject("predicate").put("custom_model_data", lastCMD + 1);
                        iaOriginalOverride.put("model", "item/" + (String) entrySet.getKey());
                        allOverrides.add(iaOriginalOverride);
                    }
                } catch (Exception ignored) {
                    // Models without a usable last override are left as they are
                }
            } catch (Throwable t) {
                ConsoleLog.error("Failed to process item file: " + entrySet.getKey(), t);
            }
        }

        // The merged map replaces the generated one, so itemModels now holds both pack files and
        // generated overrides.
        this.itemModels.clear();
        this.itemModels.putAll(finalModel);
        finalModel.clear();
        // Dereferences defaultFont, so buildDefaultFont must have run before this method.
        if (!this.defaultFont.containsKey("providers")) {
            this.defaultFont.put("providers", new JSONArray());
        }

        for (File contentDir : assets) {
            File defaultFontFile = new File(contentDir, "minecraft/font/default.json");
            if (defaultFontFile.exists()) {
                JSONObject defaultFontJson;
                try {
                    defaultFontJson = FastJsonUtil.readJsonFile(defaultFontFile);
                } catch (JSONException e) {
                    ConsoleLog.warn("Malformed JSON file. File: " + ArgUtils.normalizePath(defaultFontFile.getAbsolutePath()));
                    ConsoleLog.warn(e.getMessage());
                    continue;
                } catch (Throwable t) {
                    ConsoleLog.error("Error opening a custom font file. Make sure it's valid or delete it. File: " + ArgUtils.normalizePath(defaultFontFile.getAbsolutePath()), t);
                    continue;
                }

                if (defaultFontJson != null && defaultFontJson.containsKey("providers")) {
                    // The known chars are gathered once per font file. They cover the generated
                    // font and providers added from earlier files, but not providers added from
                    // this same file.
                    JSONArray existingChars = this.collectFontChars(this.defaultFont);
                    JSONArray defaultFontProviders = this.defaultFont.getJSONArray("providers");
                    Iterator itProviders = defaultFontJson.getJSONArray("providers").iterator();

                    while (itProviders.hasNext()) {
                        Object o = itProviders.next();

                        try {
                            JSONObject provider = (JSONObject) o;
                            // Only bitmap providers are checked. Every other type is appended
                            // unchanged by the else branch below.
                            if (provider.containsKey("type") && provider.getString("type").equals("bitmap")) {
                                if (!provider.containsKey("file")) {
                                    ConsoleLog.warn("Missing 'file' property for provider. File: " + ArgUtils.relativePath(defaultFontFile));
                                    ConsoleLog.warn(FastJsonUtil.formatJson(provider, true, true).replace("\\\"", "\""));
                                } else if (!provider.containsKey("chars")) {
                                    ConsoleLog.warn("Missing 'chars' property for provider '" + provider.getString("file") + "'. File: " + ArgUtils.relativePath(defaultFontFile));
                                } else {
                                    boolean skipGlyph = false;
                                    JSONArray chars = provider.getJSONArray("chars");
                                    Iterator itChars = chars.iterator();

                                    while (itChars.hasNext()) {
                                        Object ch = itChars.next();
                                        // Each duplicate char is logged, so all duplicates of a
                                        // provider are reported before the whole provider is
                                        // skipped.
                                        if (existingChars.contains(ch)) {
                                            this.logFontWarning("Duplicate char ", ch, provider, defaultFontFile);
                                            // Only a string-like char is looked up among font
                                            // images, so the message can name the one that already
                                            // uses it.
                                            if (FastJsonUtil.isPrimitiveLike(ch)) {
                                                FontImage h;
                                                if ((h = Core.getInstance().fontImages.getByCharacter((String) ch)) != null) {
                                                    ConsoleLog.warn("It's already used by an ItemsAdder font_image '" + h.getNamespacedID() + "'.");
                                                }
                                            }

                                            skipGlyph = true;
                                        }
                                    }

                                    if (skipGlyph) {
                                        continue;
                                    }

                                    if (provider.containsKey("ascent") && provider.containsKey("height")) {
                                        int ascent = provider.getInteger("ascent");
                                        int height = provider.getInteger("height");
                                        // An ascent larger than the height is only warned about.
                                        // The provider is still added.
                                        if (ascent > height) {
                                            this.logFontWarning("Ascent " + ascent + " higher than height " + height + " ", chars, provider, defaultFontFile);
                                        }
                                    }

                                    String filePathString = provider.getString("file");
                                    // A "minecraft:" file that names a vanilla texture is added
                                    // without checking for a png on disk.
                                    if (filePathString.startsWith("minecraft:") && isVanillaTexture(filePathString)) {
                                        defaultFontProviders.add(o);
                                    } else {
                                        File file;
                                        // "ns:path" becomes "assets/ns/textures/path", and a path
                                        // without a namespace goes under
                                        // "assets/minecraft/textures/". For example,
                                        // "mypack:font/icons.png" becomes
                                        // "assets/mypack/textures/font/icons.png".
                                        if (filePathString.contains(":")) {
                                            filePathString = "assets/" + filePathString.replace(":", "/textures/");
                                        } else {
                                            filePathString = "assets/minecraft/textures/" + filePathString;
                                        }

                                        file = Core.findAssetFile(toAssetPath(filePathString, "png"));
                                        // When the png exists, the provider is kept and its file
                                        // is recorded for the pack. Otherwise the provider is
                                        // dropped with a warning.
                                        if (file != null && file.exists()) {
                                            defaultFontProviders.add(o);
                                            this.fontTextureFiles.add(file);
                                        } else if (filePathString.startsWith("minecraft:")) {
                                            ConsoleLog.warn("Failed to add font glypth entry. Vanilla resource '" + filePathString + "' doesn't exists. File: " + ArgUtils.relativePath(defaultFontFile));
                                        } else {
                                            this.logFontWarning("png not found for ", chars, provider, defaultFontFile);
                                        }
                                    }
                                }
                            } else {
                                defaultFontProviders.add(o);
                            }
                        } catch (Throwable t) {
                            ConsoleLog.error("Error reading JSON file: " + ArgUtils.relativePath(defaultFontFile), t);
                        }
                    }
                }
            }
        }

        // Every font image that has a file adds it to fontTextureFiles, after the providers from
        // the pack folders.
        Iterator itFontImages = Core.getInstance().fontImages.byNamespacedId.entrySet().iterator();

        while (itFontImages.hasNext()) {
            Map.Entry<String, FontImage> fontImageEntry = (Map.Entry) itFontImages.next();
            File fontFile = ((FontImage) fontImageEntry.getValue()).getFile();
            if (fontFile != null) {
                this.fontTextureFiles.add(fontFile);
            }
        }

        // Runs last, so the atlas sees every asset collected by collectModels before this method.
        this.collectAtlases();
        this.soundsJson = SoundsBuilder.build();
    }

    /**
     * Normalizes the path, then reports whether any bundled vanilla name contains the result as a
     * substring. "minecraft:" paths only lose that prefix. Other paths lose their extension and
     * "assets/minecraft/", so "assets/minecraft/textures/font/ascii.png" becomes
     * "textures/font/ascii".
     */
    public static boolean isVanillaTexture(String assetPath) {
        String assetPath0;
        if (assetPath.startsWith("minecraft:")) {
            assetPath0 = assetPath.replace("minecraft:", "");
        } else {
            assetPath0 = FilenameUtils.removeExtension(assetPath)
                    .replace("assets/minecraft/", "");
        }

        for (String vTex : FileIdentifier.VANILLA_TEXTURE_NAMES) {
            if (vTex.contains(assetPath0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a font warning with the value, its escaped form, the provider's file and the font
     * file's relative path. A one-element array prints just its string; anything else prints its
     * whole toString.
     */
    private void logFontWarning(String msg, Object jsonArrayObj, JSONObject provider, File root) {
        String part2 = "'. File: " + ArgUtils.relativePath(root);
        String providerFile = provider.getString("file");
        if (jsonArrayObj instanceof JSONArray) {
            JSONArray jsonArray;
            if ((jsonArray = (JSONArray) jsonArrayObj).size() == 1) {
                String as = jsonArray.getString(0);
                ConsoleLog.warn(msg + as + " (" + FontImage.escapeForJs(as) + ") '" + providerFile + part2);
            } else {
                ConsoleLog.warn(msg + jsonArrayObj + " (" + FontImage.escapeForJs(jsonArrayObj.toString()) + ") '" + providerFile + part2);
            }
        } else {
            ConsoleLog.warn(msg + jsonArrayObj + " (" + FontImage.escapeForJs(jsonArrayObj.toString()) + ") '" + providerFile + part2);
        }
    }

    /**
     * Gathers the "chars" arrays of every provider that has one and flattens them into one array
     * of row strings. For example, rows ["ab","cd"] and ["e"] give ["ab","cd","e"]. Duplicate
     * checks compare whole rows, not single characters.
     */
    JSONArray collectFontChars(JSONObject font) {
        Object charsObj = FastJsonUtil.toJsonPath(font).read("$.providers[?(@.chars)].chars", new Predicate[0]);
        JSONArray chars1 = (JSONArray) charsObj;
        JSONArray chars = new JSONArray();

        for (Object charArray : chars1) {
            chars.addAll((Collection) charArray);
        }

        return chars;
    }

    /**
     * Adds "assets/" unless the path already starts with it, replaces every ':' with '/', and
     * appends "." plus the extension when the path doesn't already end with it. For example,
     * "mypack:item/sword" with "png" gives "assets/mypack/item/sword.png".
     */
    public static String toAssetPath(String path, String extToEnsureIsPresent) {
        String path0 = "";
        if (!path.startsWith("assets/")) {
            path0 = "assets/";
        }

        path0 = path0 + path.replace(":", "/");
        if (!path0.endsWith(extToEnsureIsPresent)) {
            path0 = path0 + "." + extToEnsureIsPresent;
        }

        return path0;
    }

    /**
     * Works like toAssetPath, but each ':' becomes "/" + separator.str + "/". For example,
     * "mypack:item/sword" with str "textures" gives "assets/mypack/textures/item/sword.png".
     */
    public static String toAssetPathWithSeparator(String path, ResourceFolder separator, String extToEnsureIsPresent) {
        String path0 = "";
        if (!path.startsWith("assets/")) {
            path0 = "assets/";
        }

        path0 = path0 + path.replace(":", "/" + separator.str + "/");
        if (!path0.endsWith(extToEnsureIsPresent)) {
            path0 = path0 + "." + extToEnsureIsPresent;
        }

        return path0;
    }

    /**
     * True for "minecraft:stone" and for "stone", false for "mypack:stone".
     */
    public static boolean isVanillaOrNamespaceless(String namespace) {
        return namespace.startsWith("minecraft:") || !namespace.contains(":");
    }

    public static String getNamespaceFromFile(File file) {
        // Applies stripPrefix with "contents/" and then "/contents/" to the file's relative path,
        // and returns the text before the first remaining slash.
        String packName = StringUtils.substringBefore(ArgUtils.stripPrefix(ArgUtils.stripPrefix(ArgUtils.relativePath(file), "contents/"), "/contents/"), "/");
        return packName;
    }
}
