/*
 * Builds HUD elements from the huds section of every cached config file and stores them by
 * namespaced id. Each entry's type picks the element. STATUS makes a progress bar from positive,
 * half and negative images, FRAMES maps each value from min to max to its own image, and CUSTOM
 * makes an image-list HUD that starts with no frames; other types produce nothing. Each built
 * element then gets its triggers from loadTriggers, is registered through Utils.registerId, and
 * adds its stat name to playerStatNames. Images are looked up in assetManager.fontImages, so those
 * must be loaded before loadHuds runs.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class HudLoader
{
    final Plugin plugin;
    final Core assetManager;
    /**
     * Keyed by namespaced id, so a later entry with the same id replaces the earlier one. loadHuds
     * never clears it, so calling it again adds to what is already there.
     */
    public final HashMap<String, HudElement> huds;
    /**
     * Only stored and read here; loadHuds itself does not check it.
     */
    private boolean enabled;
    /**
     * Can hold the same name more than once, since each HUD adds its stat name without a check.
     */
    public final List<String> playerStatNames;

    public HudLoader(Plugin plugin, Core assetManager)
    {
        this.huds = new HashMap<>();
        this.enabled = true;
        this.playerStatNames = new ArrayList<>();
        this.plugin = plugin;
        this.assetManager = assetManager;
    }

    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Goes file by file, then HUD by HUD in the order getShallowKeys returns them. Problems in one
     * HUD are logged and affect only that HUD, except exceptions thrown from inside the loop.
     */
    public void loadHuds()
    {
        HudElement hudObj;
        for (ConfigAccessor cachedFile : this.assetManager.getCachedFiles())
        {
            List<String> hudList = cachedFile.getShallowKeys("huds");
            // A file without a huds section is skipped, with a log line only when
            // debug.items.log-huds-loading is on.
            if(hudList == null)
            {
                if (Main.config.getBoolean("debug.items.log-huds-loading"))
                    ConsoleLog.info(ChatColor.YELLOW + "    No huds found in file " + cachedFile.getFileName());
                continue;
            }
            // One namespace per file, used for every HUD it declares.
            String namespace = cachedFile.getString("info.namespace");
            int u = 0;
            for (String hudName : hudList)
            {
                if (Main.config.getBoolean("debug.items.log-huds-loading"))
                    ConsoleLog.info("    Detected HUD: " + hudName);
                // HUDs are enabled unless the entry sets enabled to false.
                if (!cachedFile.getBooleanOr("huds." + hudName + ".enabled", true))
                {
                    if (Main.config.getBoolean("debug.items.log-huds-loading"))
                        ConsoleLog.info("    Skip disabled HUD");
                    continue;
                }

                // Reset for each HUD so that one which builds nothing is not registered under the
                // previous HUD's id.
                hudObj = null;
                int min = cachedFile.getInt("huds." + hudName + ".value.min");
                int max = cachedFile.getInt("huds." + hudName + ".value.max");
                // Read without a default. For CUSTOM the element itself falls back to no_stat, but
                // only this raw value, when not null, goes into playerStatNames.
                @Nullable String player_stat_name = cachedFile.getString("huds." + hudName + ".value.player_stat_name");
                switch (cachedFile.getString("huds." + hudName + ".type"))
                {
                    case "STATUS":
                        // Images are looked up by namespaced id; a missing one is logged, but the
                        // bar is still built with null in its place.
                        FontImage positive = this.assetManager.fontImages.byNamespacedId.get(cachedFile.getString("huds." + hudName + ".images.positive"));
                        FontImage half = this.assetManager.fontImages.byNamespacedId.get(cachedFile.getString("huds." + hudName + ".images.half"));
                        FontImage negative = this.assetManager.fontImages.byNamespacedId.get(cachedFile.getString("huds." + hudName + ".images.negative"));

                        if(positive == null) ConsoleLog.error("Failed to load positive font_image for hud " + hudName + ". font_image doesn't exists. " + cachedFile.getFilePath());
                        if(half == null) ConsoleLog.error("Failed to load half font_image for hud " + hudName + ". font_image doesn't exists. " + cachedFile.getFilePath());
                        if(negative == null) ConsoleLog.error("Failed to load negative font_image for hud " + hudName + ". font_image doesn't exists. " + cachedFile.getFilePath());

                        // Direction defaults to RIGHT, and an unknown name makes
                        // BarDirection.valueOf throw IllegalArgumentException out of loadHuds. max
                        // is passed twice: once after the x position and once as the upper bound.
                        ProgressBarElement hud_obj = new ProgressBarElement(namespace,
                                hudName,
                                player_stat_name,
                                BarDirection.valueOf(cachedFile.getStringOr("huds." + hudName + ".direction", "RIGHT")),
                                positive,
                                half,
                                negative,
                                cachedFile.getInt("huds." + hudName + ".x_position_pixels"),
                                max,
                                cachedFile.getBooleanOr("huds." + hudName + ".show.auto", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.creative", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.underwater", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.riding", true),
                                cachedFile.getInt("huds." + hudName + ".value.start"),
                                min,
                                max,
                                cachedFile.getStringList("huds." + hudName + ".worlds")
                        );

                        // Triggers are attached before the element is stored, as for the other two
                        // types.
                        loadTriggers(cachedFile, hudName, hud_obj);
                        this.huds.put(hud_obj.getNamespacedID(), hud_obj);
                        hudObj = hud_obj;
                        break;

                    case "FRAMES":
                        List<String> frames = cachedFile.getStringList("huds." + hudName + ".images.frames");
                        int frames_count = 0;
                        // Counts the values from min to max inclusive, so min 0 and max 10 need 11
                        // frames; when max is below min the count is 0.
                        for (int uu = min; uu <= max; uu++)
                            frames_count++;
                        if(frames.size() != frames_count)
                        {
                            ConsoleLog.error("Frames amount " + frames.size() + " is different from total amount of possible values " + frames_count + " (" + min + " to " + max + ") of hud '" + hudName + "'. File: " + cachedFile.getFilePath());
                            // A count mismatch drops this HUD: the break leaves hudObj null, so
                            // nothing is stored or registered.
                            break;
                        }
                        HashMap<Integer, FontImage> frames_face = new HashMap<>();
                        // The n-th listed frame, counting from 0, maps to value min + n; with min
                        // 1, the third entry maps to 3.
                        int count = min;
                        for (String namespacedID : frames)
                        {
                            FontImage fontImage = this.assetManager.fontImages.byNamespacedId.get(namespacedID);
                            if(fontImage == null)
                            {
                                ConsoleLog.error("font_image '" + namespacedID + "' not found for frame '" + count + "' of hud '" + hudName + "'. File: " + cachedFile.getFilePath());
                            }
                            else
                            {
                                frames_face.put(count, fontImage);
                            }
                            // Advances even for a missing image, so later frames keep their values
                            // and the gap simply has no entry in the map.
                            count++;
                        }

                        // Only a HUD whose every image is missing is dropped; partial sets are
                        // kept.
                        if (frames_face.size() == 0)
                        {
                            ConsoleLog.error("No frame specified for hud '" + hudName + "'. File: " + cachedFile.getFilePath());
                            break;
                        }

                        NearestFrameElement hud_obj2 = new NearestFrameElement(namespace,
                                hudName,
                                player_stat_name,
                                frames_face,
                                cachedFile.getInt("huds." + hudName + ".x_position_pixels"),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.auto", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.creative", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.underwater", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.riding", true),
                                cachedFile.getInt("huds." + hudName + ".value.start"),
                                min,
                                max,
                                cachedFile.getStringList("huds." + hudName + ".worlds")
                        );
                        loadTriggers(cachedFile, hudName, hud_obj2);
                        this.huds.put(hud_obj2.getNamespacedID(), hud_obj2);
                        hudObj = hud_obj2;
                        break;
                    case "CUSTOM":
                        List<String> customImages = new ArrayList<>();
                        // Unlike the other types, no images are read from the config here, so its
                        // frames list starts empty.
                        CustomHud custom_hud_obj = new CustomHud(namespace,
                                hudName,
                                cachedFile.getStringOr("huds." + hudName + ".value.player_stat_name", "no_stat"),
                                cachedFile.getInt("huds." + hudName + ".x_position_pixels"),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.auto", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.creative", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.underwater", true),
                                cachedFile.getBooleanOr("huds." + hudName + ".show.riding", true),
                                cachedFile.getInt("huds." + hudName + ".value.start"),
                                min,
                                max,
                                cachedFile.getStringList("huds." + hudName + ".worlds")
                        );
                        loadTriggers(cachedFile, hudName, custom_hud_obj);

                        this.huds.put(custom_hud_obj.getNamespacedID(), custom_hud_obj);
                        hudObj = custom_hud_obj;
                        break;
                    default:
                        break;
                }

                // Registration and stat bookkeeping happen only for an element actually built, so
                // skipped or failed entries leave no id behind.
                if (hudObj != null)
                {
                    Utils.registerId(hudObj.getNamespacedID());
                    if (player_stat_name != null)
                        playerStatNames.add(player_stat_name);
                }
            }
            u++;
        }
    }

    /**
     * Reads value.triggers of one HUD and attaches listeners to hudObj. Sub-keys are matched by
     * prefix, so names like generic_over_time_1 and generic_over_time_2 each add their own effect,
     * and keys with no known prefix are ignored. Timed effects go through addFirstListener, food
     * and respawn events through addTrigger, and on_min_value actions through addSecondListener.
     */
    void loadTriggers(ConfigAccessor idCache, String hudName, HudImageElement hudObj)
    {
        if (idCache.contains("huds." + hudName + ".value.triggers"))
        {
            if (idCache.contains("huds." + hudName + ".value.triggers.decrement"))
            {
                // Under decrement the over-time amounts are negated, so an amount of 2 becomes -2.
                ConfigurationSection cs = idCache.getConfigSection("huds." + hudName + ".value.triggers.decrement");
                for (Object trigger_name : cs.getKeys(false))
                {
                    String trigger_name_string = (String) trigger_name;
                    if (trigger_name_string.startsWith("generic_over_time"))
                    {
                        // min_sky_light and max_sky_light default to -1 when absent.
                        hudObj.addFirstListener(new PeriodicEffect(
                                cs.getInt(trigger_name_string + ".every_ticks"),
                                (float) -cs.getDouble(trigger_name_string + ".amount"),
                                cs.getInt(trigger_name_string + ".min_sky_light", -1),
                                cs.getInt(trigger_name_string + ".max_sky_light", -1)
                        ));
                    }
                    else if (trigger_name_string.startsWith("biome_over_time"))
                    {
                        hudObj.addFirstListener(new BiomeExcludedOverTime(
                                EnumParser.parseBiome(cs.getString(trigger_name_string + ".biome")),
                                cs.getInt(trigger_name_string + ".every_ticks"),
                                (float) -cs.getDouble(trigger_name_string + ".amount"),
                                cs.getInt(trigger_name_string + ".min_sky_light", -1),
                                cs.getInt(trigger_name_string + ".max_sky_light", -1)
                        ));
                    }
                    else if (trigger_name_string.startsWith("food_level_change"))
                    {
                        // The food trigger here gets the amount as written, without negation.
                        hudObj.addTrigger(new FoodDecrementTrigger((float) cs.getDouble(trigger_name_string + ".amount")));
                    }
                }
            }

            if (idCache.contains("huds." + hudName + ".value.triggers.increment"))
            {
                // Under increment the over-time amounts are passed unchanged, so 2 stays 2.
                ConfigurationSection cs = idCache.getConfigSection("huds." + hudName + ".value.triggers.increment");
                for (Object trigger_name : cs.getKeys(false))
                {
                    String trigger_name_string = (String) trigger_name;
                    if (trigger_name_string.startsWith("food_level_change"))
                    {
                        hudObj.addTrigger(new FoodLevelIncrement((float) cs.getDouble(trigger_name_string + ".amount")));
                    }
                    else if (trigger_name_string.startsWith("player_respawn"))
                    {
                        // player_respawn is read only under increment.
                        hudObj.addTrigger(new RespawnIncrement((float) cs.getDouble(trigger_name_string + ".amount")));
                    }
                    else if (trigger_name_string.startsWith("generic_over_time"))
                    {
                        hudObj.addFirstListener(new PeriodicEffect(
                                cs.getInt(trigger_name_string + ".every_ticks"),
                                (float) cs.getDouble(trigger_name_string + ".amount"),
                                cs.getInt(trigger_name_string + ".min_sky_light", -1),
                                cs.getInt(trigger_name_string + ".max_sky_light", -1)
                        ));
                    }
                    else if (trigger_name_string.startsWith("biome_over_time"))
                    {
                        hudObj.addFirstListener(new BiomeExcludedOverTime(
                                EnumParser.parseBiome(cs.getString(trigger_name_string + ".biome")),
                                cs.getInt(trigger_name_string + ".every_ticks"),
                                (float) cs.getDouble(trigger_name_string + ".amount"),
                                cs.getInt(trigger_name_string + ".min_sky_light", -1),
                                cs.getInt(trigger_name_string + ".max_sky_light", -1)
                        ));
                    }
                }
            }

            if(idCache.contains("huds." + hudName + ".value.triggers.on_min_value"))
            {
                // These keys come from getShallowKeys instead of a ConfigurationSection, but are
                // matched by prefix in the same way.
                for (String trigger_name : idCache.getShallowKeys("huds." + hudName + ".value.triggers.on_min_value"))
                {
                    if (trigger_name.startsWith("damage_player"))
                    {
                        // The threshold is the HUD's min value, paired with LESS_EQUAL.
                        hudObj.addSecondListener(new PlayerDamageByValue(
                                idCache.getInt("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".every_ticks"),
                                idCache.getFloat("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".damage"),
                                hudObj.getMinValue(),
                                Comparison.LESS_EQUAL
                        ));
                    }
                    else if (trigger_name.startsWith("potion_effect"))
                    {
                        // An unknown potion type is logged, and only this action is skipped.
                        PotionEffectType type = idCache.getPotionEffectType("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".type");
                        if(type == null)
                        {
                            ConsoleLog.error("Invalid 'type' for 'potion_effect' of  HUD '" + hudName + "'. File: " + idCache.getFilePath());
                            continue;
                        }

                        // The float passed here is read from the entry's damage key, as for
                        // damage_player; amplifier, duration and ambient go into the
                        // PotionEffectAction.
                        hudObj.addSecondListener(new PotionEffectByValueOverTime(
                                idCache.getInt("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".every_ticks"),
                                idCache.getFloat("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".damage"),
                                new PotionEffectAction(
                                        type,
                                        idCache.getInt("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".amplifier"),
                                        idCache.getInt("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".duration"),
                                        idCache.getBoolean("huds." + hudName + ".value.triggers.on_min_value." + trigger_name + ".ambient")
                                ),
                                Comparison.LESS_EQUAL
                        ));
                    }
                }
            }
        }
    }
}
