/*
 * Keeps one registry of loaded custom entity models and of every live model instance, and drives
 * those instances with repeating tasks. Models are parsed from files or bundled resources and
 * stored in models by namespaced id. The spawn, attach and restore methods build a
 * CustomEntityInstance from a definition, and addEntity indexes it by list, UUID, entity id, world
 * and part id; the remove methods undo those indexes and release any seated passengers. startTasks
 * runs Scheduler timers for animation choice, equipment, fire, seats and dead-entity cleanup, plus
 * two loops on a private single-thread executor that tick animators and show or hide instances by
 * distance. Emotes are animations of models flagged reorderHeadFirst: playEmote puts such a model
 * on a player and records it in emotesByPlayer, and finishEmote or stopPlayerEmote takes it down
 * again.
 */
package ia.command;

import com.google.common.collect.ImmutableList;

import dev.lone.LoneLibs.data.HashMapPrimitive;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton reached through getInstance. The collections read by the async timers and the executor
 * are synchronized wrappers, but the loops walk them by index without holding their lock and
 * re-read size on every step.
 */
public class CustomEntityManager {
    /**
     * Static counter raised by both executor loops: once per 50 ms controller run and once per 200
     * ms tracker run. It therefore does not count the runs of either loop alone.
     */
    public static int tickCounter = 0;
    /**
     * Period in milliseconds of the executor's controller loop. The tracker loop uses four
     * periods, which is 200 ms.
     */
    public static final int animationPeriodMs = 50;
    /**
     * Periods for the Scheduler timers: modelUpdatePeriod for animation choice and viewer
     * distances, syncPeriod for equipment, and emotePeriod for both the fire/seat timer and the
     * synchronous seat/offset timer.
     */
    private static final long modelUpdatePeriod = 5;
    private static final long syncPeriod = 200;
    private static final long emotePeriod = 20;
    public static final int seatOffsetMax = 40;
    public static final int seatOffsetCount = 20;
    public static final double hitboxOffset = 0.3f;
    /**
     * Passed to the Scheduler timer that drops instances whose backing entity is dead or invalid.
     */
    public static final long stopDelayTicks = 10;
    public static final double playerHeight = 1.75;
    public static final NamespacedKey seatKey = new NamespacedKey("itemsadder", "entity_mount_seat");
    public static final NamespacedKey seatCustomEntityKey = new NamespacedKey("itemsadder", "entity_mount_seat_custom_entity");
    /**
     * Persistent data key under which an entity stores its model key as a string.
     * hasCustomEntityKey checks for it, and restoreEntityFromData reads it back to rebuild the
     * instance.
     */
    public static final NamespacedKey customEntityKey = new NamespacedKey("itemsadder", "custom_entity");
    /**
     * Persistent skin value stored on an entity. applySkin and restoreEntityFromData fall back to
     * it when no skin is passed.
     */
    public static final NamespacedKey customEntitySkinKey = new NamespacedKey("itemsadder", "custom_entity_player_skin");
    /**
     * Registry key of the internal player model. loadPlayerAnimations splits it on ':' into
     * namespace "_iainternal" and id "player". Spawn methods refuse this key when no skin value is
     * given.
     */
    public static final String playerModelKey = "_iainternal:player";
    public static final String playerModelPathPrefix = "_iainternal/models/entity/player/";
    public static final String playerAnimationsSuffix = "player_animations";
    public static final String advancedPlayerAnimationsSuffix = "player_advanced_animations";
    public static final String playerModelName = "player";
    /**
     * Bundled resource whose text loadPlayerAnimations reads with Main.readResource and parses as
     * the base player model.
     */
    public static final String playerAnimationsResourcePath = "internal/player/player.player_animations";
    public static final String defaultSkinData = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";
    /**
     * Model definitions keyed by the model's own namespaced id. A later registration with the same
     * id replaces the earlier definition.
     */
    public final Map<String, MobDefinition> models = Collections.synchronizedMap(new HashMap<>());
    /**
     * Master list of live instances that every timer and executor loop walks. addEntity appends to
     * it, and the remove methods take entries out.
     */
    private final List<CustomEntityInstance> entities = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only for instances whose handle has a backing entity. Instances bound to a bare
     * location are therefore invisible to isCustomEntity and getEntityByUuid.
     */
    private final Map<UUID, CustomEntityInstance> entitiesByUuid = Collections.synchronizedMap(new HashMap<>());
    private final Map<Integer, CustomEntityInstance> entitiesById = Collections.synchronizedMap(new HashMapPrimitive());
    /**
     * Per-world lists are plain ArrayLists created on first use by addEntity. Only the outer map
     * is synchronized.
     */
    private final Map<World, ArrayList<CustomEntityInstance>> entitiesByWorld = Collections.synchronizedMap(new HashMap<>());
    private final Map<Integer, CustomEntityInstance> seatsById = Collections.synchronizedMap(new HashMapPrimitive()); // part entity id and owning entity
    /**
     * Built by refreshEmoteNames. emoteNames is replaced on each call, while emoteModelIds and
     * emoteOwners are only added to.
     */
    private List<String> emoteNames = new ArrayList<>();
    private java.util.HashMap<String, MobDefinition> emoteOwners = new HashMap<>();
    private List<String> emoteModelIds = new ArrayList<>();
    /**
     * Holds one seat per passenger UUID. addPassenger and addPassengerToEntity refuse a UUID that
     * is already present.
     */
    private final Map<UUID, SeatController> passengersByUuid = Collections.synchronizedMap(new HashMap<>()); //uuid and seat
    /**
     * Running emote per player. An entry exists from playEmote until stopEmote or stopEntity
     * removes it, or until removeAllEntities clears the map.
     */
    private final Map<UUID, PlayerHud2> emotesByPlayer = Collections.synchronizedMap(new HashMap<>());
    /**
     * removeAllEntities clears this list; nothing else in this class reads or writes it.
     */
    public final List<Integer> trackedIds = Collections.synchronizedList(new ArrayList<>());

    private static CustomEntityManager instance;
    /**
     * Set by shutdown. A manager constructed after that registers no load listener and starts no
     * tasks.
     */
    private static boolean disabled;
    private EntityLoadHelper listener;
    /**
     * Has a single thread, so the controller and tracker loops from startTasks never run at the
     * same time as each other. shutdown stops it.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Creates the manager on the first call. Construction registers the load listener with the
     * plugin and starts every repeating task, so the first call should come after the plugin is
     * available.
     */
    public static CustomEntityManager getInstance() {
        if (instance == null) {
            instance = new CustomEntityManager();
        }
        return instance;
    }

    CustomEntityManager() {
        if (!disabled) {
            listener = new EntityLoadHelper();
            listener.register(Main.getInstance());
            startTasks();
        }
    }

    /**
     * disabled is set first, then every instance is destroyed and all indexes and the model
     * registry are cleared. After that, Scheduler.cancelTasks is called with this class and the
     * executor is shut down, which stops its periodic loops.
     */
    public void shutdown() {
        disabled = true;
        removeAllEntities();
        Scheduler.cancelTasks(this.getClass());
        scheduler.shutdown();
    }

    public boolean hasPlayerModel() {
        return models.containsKey(playerModelKey);
    }

    public int getEntityCount() {
        return entities.size();
    }

    public void clearModels() {
        models.clear();
    }

    /**
     * Does a substring match over registry keys. When anything matches, the player model key is
     * dropped unless includeHidden is set, and emote model ids are always dropped. With input
     * "player" and only "_iainternal:player" matching, includeHidden false returns an empty list,
     * not "MobNotFound", because the size check runs before the removals.
     */
    public List<String> findModelNames(String input, boolean includeHidden) {
        Set<String> models = this.models.keySet();
        List<String> found = new ArrayList<>();
        for (String model : models) {
            if (model.contains(input))
                found.add(model);
        }
        if (found.size() > 0) {
            if (!includeHidden) {
                found.remove(playerModelKey);
            }
            found.removeAll(emoteModelIds);
            return found;
        } else {
            // Placeholder returned only when no key contains the input at all.
            return Collections.singletonList("MobNotFound");
        }
    }

    /**
     * Builds a PlayerAdvancedModel from the given folder. It returns null when loadFromFile
     * reports false, or when any exception is thrown, in which case it logs the failure. On
     * success it registers the model with finalChange false and the other two flags true; the
     * registry key still comes from the model's namespaced id.
     */
    @Nullable
    public PlayerAdvancedModel loadPlayerModelEntity(String namespace, String itemId, String modelsFolderPath, String key, EntityType type, boolean headVisible, boolean bodyVisible,
            boolean leftArmVisible, boolean rightArmVisible, boolean leftLegVisible, boolean rightLegVisible, double size, String barStyle, String barColor, double bossBarHealth, double customHealth) {
        PlayerAdvancedModel model;
        try {
            model = new PlayerAdvancedModel(namespace, itemId);
            if (!model.loadFromFile(modelsFolderPath)) { return null; }
        } catch (Exception e) {
            ConsoleLog.error("Failed to load custom player model entity: " + namespace + ":" + itemId);
            e.printStackTrace();
            return null;
        }
        ConsoleLog.info("Loaded player model " + namespace + ":" + itemId);
        registerModel(key, type, headVisible, bodyVisible, leftArmVisible, rightArmVisible, leftLegVisible, rightLegVisible, size, barStyle, barColor, bossBarHealth, customHealth, model, false, true, true);
        return model;
    }

    /**
     * Parses a model from the modelData text instead of a folder. Any exception is logged and
     * yields null. On success the model is registered with its last two flags set to true.
     */
    @Nullable
    public CustomModel loadCustomEntity(String namespace, String itemId, String modelsFolderPath, String modelData, boolean finalChange, String barStyle, EntityType type, boolean headVisible, boolean bodyVisible,
            boolean leftArmVisible, boolean rightArmVisible, boolean leftLegVisible, boolean rightLegVisible, double size, String barColor, String textureName, double bossBarHealth, double customHealth,
            boolean finalChange2) {
        CustomModel model;
        try {
            model = new CustomModel(namespace, itemId);
            model.loadModel(modelsFolderPath, modelData, finalChange);
        } catch (Exception e) {
            ConsoleLog.error("Failed to load custom entity: " + namespace + ":" + itemId);
            e.printStackTrace();
            return null;
        }
        registerModel(barStyle, type, headVisible, bodyVisible, leftArmVisible, rightArmVisible, leftLegVisible, rightLegVisible, size, barColor, textureName, bossBarHealth, customHealth, model,
                finalChange2, true, true);
        return model;
    }

    /**
     * Same load-and-register path as loadPlayerModelEntity, but it returns nothing. A false
     * loadFromFile or an exception ends it quietly, apart from logging, so callers cannot tell
     * whether registration happened.
     */
    public void registerCustomEntity(String namespace, String itemId, String modelsFolderPath, String modelData, EntityType type, boolean headVisible, boolean bodyVisible, boolean leftArmVisible,
            boolean rightArmVisible, boolean leftLegVisible, boolean rightLegVisible, double size, String barStyle, String barColor, double bossBarHealth, double customHealth, boolean finalChange,
            boolean finalChange2, boolean finalChange3) {
        try {
            CustomModel model = new CustomModel(namespace, itemId);
            if (!model.loadFromFile(modelsFolderPath)) { return; }
            registerModel(modelData, type, headVisible, bodyVisible, leftArmVisible, rightArmVisible, leftLegVisible, rightLegVisible, size, barStyle, barColor, bossBarHealth, customHealth, model,
                    finalChange, finalChange2, finalChange3);
        } catch (Exception e) {
            ConsoleLog.error("Failed to load custom entity: " + namespace + ":" + itemId);
            e.printStackTrace();
        }
    }

    /**
     * Indexes a new instance everywhere lookups expect it. UUID and entity id are indexed only
     * when a backing entity exists. Each part's handle entity id is mapped to its owner so
     * getEntityById can resolve part ids. Adding the same instance twice appends it twice to
     * entities and to the world list.
     */
    void addEntity(CustomEntityInstance entity) {
        entities.add(entity);
        if (entity.entityHandle.hasEntity()) {
            entitiesByUuid.put(entity.getEntity2().getUniqueId(), entity);
            entitiesById.put(entity.getEntity2().getEntityId(), entity);
        }
        entitiesByWorld.computeIfAbsent(entity.entityHandle.getWorld2(), w -> new ArrayList<>()).add(entity);
        entity.partsByName.forEach((part, model) -> seatsById.put(model.handle.entityId, entity));
    }

    /**
     * Wraps the model in a MobDefinition, applies the numeric and style values through its
     * setters, and stores it under model.getNamespacedID(). The map key never comes from a string
     * argument, and an existing entry with that id is replaced.
     */
    void registerModel(String barStyle, EntityType type, boolean headVisible, boolean bodyVisible, boolean leftArmVisible,
            boolean rightArmVisible, boolean leftLegVisible, boolean rightLegVisible, double size, String barColor, String textureName,
            double bossBarHealth, double customHealth, CustomModel model, boolean finalChange, boolean finalChange2, boolean finalChange3) {
        MobDefinition def = new MobDefinition(model, barStyle, type, headVisible, bodyVisible, leftArmVisible, rightArmVisible, leftLegVisible, rightLegVisible, finalChange, finalChange2, finalChange3);
        def.setMaxHealth(size);
        def.setBarStyle(barColor);
        def.setBarColor(textureName);
        def.setMovementSpeed(bossBarHealth);
        def.setFlyingSpeed(customHealth);
        models.put(model.getNamespacedID(), def);
    }

    /**
     * Loads the base player model from the bundled resource, then adds every .player_animations
     * file found under the content folders to it as emotes. Errors in one file are logged and the
     * scan moves on to the next file.
     */
    public void loadPlayerAnimations() {
        String[] option = playerModelKey.split(":");
        String namespace = option[0];
        String id = option[1];
        try {
            // finalChange true is passed to loadModel. A null result means parsing failed and was
            // already logged, so no emote files are scanned.
            CustomModel player = loadCustomEntity(namespace, id, playerModelName, Main.readResource(playerAnimationsResourcePath), true, "", EntityType.ZOMBIE, false, true, false, false, false, true,
                    20.0, null, null, -1, -1, false);

            if (player == null) {
                ConsoleLog.error("Failed to read player animation data. player model is null.");
                return;
            }

            for (File folder : Core.getAllSubfolders()) {
                // listFiles matches by file extension and walks subfolders recursively.
                FileUtils.listFiles(folder, new String[] {playerAnimationsSuffix}, true).forEach(animFile -> {
                    try {
                        // Checks only the models registered so far. Advanced emote models from
                        // loadAdvancedPlayerAnimations must therefore already be loaded for a
                        // folder holding both kinds to be caught.
                        if (hasDuplicateAnimation(animFile)) {
                            ConsoleLog.warn("Warning: Skipped loading of a '.player_animations' file.");
                            ConsoleLog.warn("Found both '.player_advanced_animations' and '.player_animations' file in folder.");
                            ConsoleLog.warn("Please delete the folder and regenerate it using Blockbench. File: " + ArgUtils.relativePath(animFile));
                            return;
                        }
                        // Each emote set is named namespace plus "_" plus the file base name. A
                        // file dance.player_animations in namespace foo becomes "foo_dance".
                        player.loadEmotes(animFile, FileIdentifier.getNamespaceFromFile(animFile) + "_" + FilenameUtils.removeExtension(
                                animFile.getName()), FileUtils.readFileToString(animFile, StandardCharsets.UTF_8.toString()));
                    } catch (Exception ex) {
                        ConsoleLog.error("Failed to load player animations from file: " + animFile.getAbsolutePath());
                        ex.printStackTrace();
                    }
                });
            }
        } catch (Exception ex) {
            ConsoleLog.error("Failed to read player animation data.");
            ex.printStackTrace();
        }
    }

    /**
     * Registers one emote-capable player model for each .player_advanced_animations file found
     * under the content folders. It skips files whose directory already holds a loaded emote
     * model.
     */
    public void loadAdvancedPlayerAnimations() {
        for (File folder : Core.getAllSubfolders()) {
            FileUtils.listFiles(folder, new String[] {advancedPlayerAnimationsSuffix}, true).forEach(animFile -> {
                try {
                    if (hasDuplicateAnimation(animFile)) {
                        ConsoleLog.warn("Warning: Skipped loading of advanced player animations. Found duplicate. Please delete it and regenerate it using Blockbench. File: " + ArgUtils.relativePath(animFile));
                        return;
                    }
                    // The namespace is the fourth ancestor directory and the item is the parent
                    // directory. For .../a/b/c/d/x.player_advanced_animations the key becomes
                    // "a:d".
                    String namespace = animFile.getParentFile().getParentFile().getParentFile().getParentFile().getName();
                    String item = animFile.getParentFile().getName();
                    CustomEntityManager.getInstance().loadEmoteModel(namespace + ":" + item, ArgUtils.substringAfter(ArgUtils.normalizePath(animFile.getAbsolutePath()), "assets/"));
                } catch (Exception ex) {
                    ConsoleLog.error("Failed to load player animations from file: " + animFile.getAbsolutePath());
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * Reports true when a registered model other than the base player model is flagged
     * reorderHeadFirst and its isSameDirectory matches the file's location.
     */
    private boolean hasDuplicateAnimation(File file) {
        for (Map.Entry<String, MobDefinition> entry : CustomEntityManager.getInstance().models.entrySet()) {
            String key = entry.getKey();
            MobDefinition def = entry.getValue();
            if (key.equals(playerModelKey))
                continue;
            if (def.model.reorderHeadFirst && def.model.isSameDirectory(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * itemName must contain ':' because both halves are indexed; without it, the [1] access
     * throws. The model is registered and logged under its namespaced id.
     */
    public void loadEmoteModel(String itemName, String modelsFolderPath) {
        PlayerAdvancedModel pamodel = loadPlayerModelEntity(itemName.split(":")[0], itemName.split(":")[1], modelsFolderPath, itemName, EntityType.ZOMBIE,
                false, true, false, false, false, true, 20.0, null, null, -1, -1);
        if (pamodel == null)
            return;
        ConsoleLog.info(ChatColor.AQUA + "------ Loaded custom player model with emotes: " + pamodel.getNamespacedID());
    }

    /**
     * Applies per-emote settings from the "emotes" section of a config. Each child key is looked
     * up as an animation name among emote models; an unknown name is only warned about.
     */
    public void loadEmotes(ConfigAccessor config) {
        ConfigurationSection emotes = config.getConfigSection("emotes");

        if (emotes == null)
            return;

        for (String key : emotes.getKeys(false)) {
            ConfigurationSection section = emotes.getConfigurationSection(key);

            // The id is required but not used further. The lookup below uses the section key, not
            // this id.
            if (section.getString("id", null) == null) {
                ConsoleLog.warn("Missing id for emote '" + key + "'. File:" + config.getFilePath());
                continue;
            }

            // findEmote fills this holder with the model that owns the animation, so model.v is
            // only read once emote is non-null.
            dev.lone.LoneLibs.p<CustomModel> model = dev.lone.LoneLibs.p.empty();
            AnimationClip emote = findEmote(key, model);

            if (emote != null) {
                // enabled: false deletes the animation from its owning model rather than marking
                // it off.
                if (!section.getBoolean("enabled", true)) {
                    model.v.removeAnimation(key);
                    continue;
                }
                // Defaults apply when keys are missing: no equipment hidden and the player cannot
                // move, while all four cancel conditions default to true.
                emote.setHiddenEquipment(section.getBoolean("hide_equipment.helmet", false),
                        section.getBoolean("hide_equipment.mainhand", false),
                        section.getBoolean("hide_equipment.offhand", false));
                emote.setCanPlayerMove(section.getBoolean("can_player_move", false));
                emote.setCancelConditions(section.getBoolean("cancel_conditions.sneak", true),
                        section.getBoolean("cancel_conditions.take_damage", true),
                        section.getBoolean("cancel_conditions.deal_damage", true),
                        section.getBoolean("cancel_conditions.in_air", true));
            } else {
                ConsoleLog.warn("Unknown emote '" + key + "'. File:" + config.getFilePath());
            }
        }
    }

    /**
     * Spawns with no skin. That makes it fail for the player model and for any emote model.
     */
    @Nullable
    public CustomEntityInstance spawnEntity(String key, Location loc, boolean finalChange, boolean finalChange2, boolean finalChange3) {
        return spawnEntityAtLocation(key, null, loc, finalChange, finalChange2, finalChange3);
    }

    /**
     * Same as spawnEntity with isSimple and finalChange forced to false, so a real entity is
     * spawned.
     */
    @Nullable
    public CustomEntityInstance spawnEntitySimple(String key, Location loc, boolean finalChange) {
        return spawnEntityAtLocation(key, null, loc, finalChange, false, false);
    }

    /**
     * Creates an instance seen only by the listed players. Returns null when the location has no
     * world, or when the player model is requested without a skin.
     */
    @Nullable
    public CustomEntityInstance spawnEntityWithViewers(String key, Location loc, @Nullable String skinValue, List<Player> players, boolean emptyHitbox, boolean isSimple, boolean finalChange,
            @Nullable Consumer<LivingEntity> post) {
        if (loc == null || loc.getWorld() == null)
            return null;
        if (skinValue == null && key.equals(playerModelKey))
            return null;
        CustomEntityInstance armorStand = new CustomEntityInstance(models.get(key), true);
        armorStand.checkDirection = emptyHitbox;
        armorStand.dirtyFlag = isSimple;
        armorStand.hidden = finalChange;
        // frozen keeps the viewer set fixed: showEntitiesToPlayer and cleanupEntity do not add
        // world players to it.
        armorStand.frozen = true;
        // In simple mode the instance is bound to the location without a backing entity, so post
        // receives null.
        if (isSimple) {
            armorStand.bindToLocation(loc);
            if (post != null)
                post.accept(null);
        } else {
            armorStand.spawnEntity(loc, post);
        }
        for (Player player : players) {
            armorStand.addViewer(player, true);
        }
        if (skinValue != null)
            armorStand.changePlayerSkin(skinValue);
        addEntity(armorStand);
        return armorStand;
    }

    /**
     * Spawns an instance visible to every player in the location's world. Returns null for a
     * missing world, an unknown key, or a player or emote model without a skin value.
     */
    @Nullable
    public CustomEntityInstance spawnEntityAtLocation(String key, @Nullable String skinValue, Location loc, boolean emptyHitbox, boolean isSimple,
            boolean finalChange) {
        if (loc != null && loc.getWorld() != null) {
            MobDefinition def = models.get(key);
            if (def == null)
                return null;
            if (skinValue == null && key.equals(playerModelKey))
                return null;
            if (def.model.reorderHeadFirst && skinValue == null) {
                return null;
            }
            CustomEntityInstance armorStand = new CustomEntityInstance(def, true);
            armorStand.addViewersIn(loc.getWorld());
            armorStand.checkDirection = emptyHitbox;
            armorStand.hidden = finalChange;
            armorStand.dirtyFlag = isSimple;
            // isSimple binds to a location with no backing entity. Such an instance is not put in
            // the UUID and id indexes by addEntity.
            if (isSimple) {
                armorStand.bindToLocation(loc);
            } else {
                armorStand.spawn2(loc);
            }
            if (skinValue != null)
                armorStand.changePlayerSkin(skinValue);
            addEntity(armorStand);
            return armorStand;
        } else {
            return null;
        }
    }

    /**
     * Attaches and follows the entity with emptyHitbox true. The caller's finalChange becomes
     * isSimple, hidden stays false, and no skin is passed, so applySkin uses the stored one if
     * present.
     */
    @Nullable
    public CustomEntityInstance attachEntity(String key, LivingEntity entity, boolean finalChange) {
        return attachEntityWithSkin(key, null, entity, true, finalChange, false, true);
    }

    /**
     * Puts a model on an existing living entity, replacing any instance already on it. isSimple
     * goes to the constructor, finalChange sets hidden, and isFollowing is passed to attach.
     */
    @Nullable
    public CustomEntityInstance attachEntityWithSkin(String key, @Nullable String skinValue, LivingEntity entity, boolean emptyHitbox, boolean isSimple, boolean finalChange, boolean isFollowing) {
        // Removing first keeps one instance per entity. Otherwise the old one would stay in
        // entities and the world list after the UUID index is overwritten.
        if (isCustomEntity(entity)) {
            removeEntity(entity);
        }
        CustomEntityInstance armorStand = new CustomEntityInstance(models.get(key), isSimple);
        armorStand.checkDirection = emptyHitbox;
        armorStand.hidden = finalChange;
        armorStand.addViewersIn(entity.getWorld());
        armorStand.attach(entity, isFollowing);
        applySkin(skinValue, entity, armorStand);
        addEntity(armorStand);
        return armorStand;
    }

    /**
     * Like attachEntityWithSkin but frozen, following, and visible only to the listed players.
     */
    @Nullable
    public CustomEntityInstance attachEntityWithViewers(String key, @Nullable String skinValue, LivingEntity entity, List<Player> players, boolean emptyHitbox,
            boolean isSimple) {
        if (isCustomEntity(entity)) {
            removeEntity(entity);
        }

        CustomEntityInstance armorStand = new CustomEntityInstance(models.get(key), isSimple);
        armorStand.checkDirection = emptyHitbox;
        armorStand.frozen = true;
        armorStand.attach(entity, true);
        applySkin(skinValue, entity, armorStand);

        for (Player player : players) {
            armorStand.addViewer(player, true);
        }
        addEntity(armorStand);
        return armorStand;
    }

    /**
     * An explicit skin wins. Otherwise the skin stored on the entity is used, and with neither, no
     * skin change is made.
     */
    private void applySkin(@Nullable String skinValue, LivingEntity entity, CustomEntityInstance armorStand) {
        if (skinValue == null) {
            String skin = entity.getPersistentDataContainer().get(customEntitySkinKey, PersistentDataType.STRING);
            if (skin != null)
                armorStand.changePlayerSkin(skin);
        } else {
            armorStand.changePlayerSkin(skinValue);
        }
    }

    @Nullable
    public CustomEntityInstance restoreEntity(LivingEntity entity) {
        return restoreEntityFromData(entity, true);
    }

    /**
     * Rebuilds an instance from the model key persisted on the entity. Returns null when the
     * entity has no key or the key is not registered.
     */
    @Nullable
    public CustomEntityInstance restoreEntityFromData(LivingEntity entity, boolean removeBeforeRestore) {
        if (!hasCustomEntityKey(entity))
            return null;
        // Removal happens before the registry lookup. With an unregistered key, the old instance
        // is already gone when null is returned.
        if (removeBeforeRestore) {
            removeEntity(entity);
        }
        String key = entity.getPersistentDataContainer().get(customEntityKey, PersistentDataType.STRING);
        MobDefinition model = models.get(key);
        if (model == null)
            return null;
        String skin = entity.getPersistentDataContainer().get(customEntitySkinKey, PersistentDataType.STRING);
        CustomEntityInstance em = new CustomEntityInstance(model, true);
        em.addViewersIn(entity.getWorld());
        // The definition is applied to the entity before the model is attached and indexed.
        model.applyTo(entity, null, false);
        em.attach(entity, true);
        addEntity(em);
        if (skin != null)
            em.changePlayerSkin(skin);
        return em;
    }

    /**
     * Re-sends an instance to its viewers from scratch. The model update task calls it after a
     * world change or a large jump in position.
     */
    public void cleanupEntity(CustomEntityInstance entity) {
        if (entity != null) {
            entity.hideFromAllViewers();
            if (!entity.frozen) {
                entity.addViewersIn(entity.getWorld3());
            }
            // First every viewer is marked enabled and sent destroy packets for all of the
            // instance's entity ids.
            for (int i = 0, len = entity.viewers.size(); i < len; i++) {
                PlayerTracker viewer = entity.viewers.get(i);
                viewer.enabled = true;
                EntityHelper.getAccess().sendEntitiesDestroy(viewer.player, entity.getEntityIds());
            }
            // Then each part is respawned for each viewer with enabled false. Occupied MOUNT bones
            // resend their passenger packets so riders stay attached to the new part entities.
            for (int i = 0, len = entity.viewers.size(); i < len; i++) {
                PlayerTracker viewer = entity.viewers.get(i);
                entity.partsByName.forEach((name, part) -> {
                    viewer.enabled = false;
                    part.respawnFor(viewer);
                    if (part.bone.type == BoneType.MOUNT && part.getPassenger() != null) {
                        part.getPassenger().sendPassengerPackets();
                    }
                });
            }
            entity.showToViewers();
            entity.animator.updateBones();
        }
    }

    /**
     * Persists the model key so restoreEntityFromData can rebuild the instance later.
     */
    public static void setCustomEntityKey(Entity entity, String key) {
        entity.getPersistentDataContainer().set(customEntityKey, PersistentDataType.STRING, key);
    }

    public static void setCustomEntitySkinKey(Entity entity, String value) {
        entity.getPersistentDataContainer().set(customEntitySkinKey, PersistentDataType.STRING, value);
    }

    /**
     * Starts five Scheduler timers and two executor loops. Each one walks entities by index, so an
     * instance added mid-run is picked up when size is re-read.
     */
    public void startTasks() {
        // Animation state and viewer distance update
        Scheduler.runTimerAsync(task -> {
            // Chooses the animation for each instance and refreshes viewer distances.
            for (int e = 0; e < entities.size(); e++) { // Model update task
                CustomEntityInstance entity = entities.get(e);
                // World view distance is in chunks and is turned into blocks. At 10 chunks the
                // limit is 160, and a move of 159 blocks or more since the last run triggers
                // cleanupEntity.
                int viewDistance = entity.getLocation().getWorld().getViewDistance() * 16;
                if (entity.baseLocation.getWorld() != entity.getLocation().getWorld() || entity.baseLocation.distance(entity.getLocation()) >= viewDistance - 1)
                    cleanupEntity(entity);

                entity.baseLocation = entity.getLocation();
                // Priority is falling, then moving, then idle; each run queues exactly one of
                // these three.
                if (entity.isFalling()) {
                    entity.queueAnimation(entity.getFlyAnimation());
                } else if (entity.isMoving()) {
                    entity.queueAnimation(entity.getWalkAnimation());
                } else {
                    entity.queueAnimation(entity.getIdleAnimation());
                }
                // These distances feed the tracker loop's show or hide decision.
                List<PlayerTracker> list = entity.getViewers();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).updateDistance();
                }
            }
        }, 0L, modelUpdatePeriod);

        // Equipment update
        Scheduler.runTimerAsync(task -> {
            for (int e = 0; e < entities.size(); e++) {
                CustomEntityInstance entity = entities.get(e);
                entity.syncEquipment();
            }
        }, 0L, syncPeriod);

        // Toggle the visibility of fire/seat
        Scheduler.runTimerAsync(task -> {
            // Refreshes fire visuals, and for occupied seats resends passenger packets and moves
            // the mount location.
            for (int e = 0; e < entities.size(); e++) {
                CustomEntityInstance entity = entities.get(e);
                entity.updateFireVisuals();

                for (SeatController seat : entity.seats) {
                    if (!seat.hasPassenger())
                        continue;

                    seat.sendVisiblePassengerPackets();
                    seat.updateMountLocation();
                }
            }
        }, 0L, emotePeriod);

        // Seat visible passenger
        Scheduler.runTimer(task -> {
            // Runs through Scheduler.runTimer, unlike the async timers, and teleports riders above
            // occupied seats before showing, offsetting and updating view distance.
            for (int e = 0; e < entities.size(); e++) {
                CustomEntityInstance entity = entities.get(e);

                for (SeatController seat : entity.seats) {
                    if (!seat.hasPassenger())
                        continue;

                    seat.teleportPassengerAbove();
                }

                entity.showToViewers();
                entity.applyOffset();
                entity.updateViewDistance();
            }
        }, 0L, emotePeriod);

        // Remove custom entities whose base entity is gone
        Scheduler.runTimer(task -> {
            // Candidates are collected first because removeEntity shrinks entities while it is
            // being walked.
            List<CustomEntityInstance> toRemove = new ArrayList<>();
            for (int c = 0; c < entities.size(); c++) {
                CustomEntityInstance entity = entities.get(c);
                // A dead or invalid backing entity is kept while its animator reports a running
                // loop, so the instance is removed only after that loop ends.
                if (entity.entityHandle.hasEntity() && !entity.animator.isRunningLoop() && (!entity.getEntity2().isValid() || entity.getEntity2().isDead())) {
                    toRemove.add(entity);
                }
            }
            for (CustomEntityInstance entity : toRemove) {
                removeEntity(entity.getEntity2());
            }
        }, stopDelayTicks);

/*
    Async Entity Controller
     */
        scheduler.scheduleAtFixedRate(() -> {
            // Throwable is caught because scheduleAtFixedRate suppresses all later runs once a run
            // throws.
            try {
                for (int a = 0; a < entities.size(); a++) {
                    CustomEntityInstance entity = entities.get(a);
                    // Despawning and unviewed instances are skipped, so their animators do not
                    // advance.
                    if (entity.despawning)
                        continue;

                    if (entity.getViewers().size() == 0)
                        continue;

                    entity.getAnimator().tick();
                    entity.trackChunk();
                    List<PlayerTracker> list = entity.getViewers();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).updateState();
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Sits outside the try, so the counter still rises on a run that threw.
            tickCounter++;
        }, 0L, TimeUnit.MILLISECONDS.toNanos(animationPeriodMs), TimeUnit.NANOSECONDS);

/*
    Async Entity Tracker
     */
        scheduler.scheduleAtFixedRate(() -> {
            // Every 200 ms each viewer is hidden or shown by comparing its flat distance with the
            // instance's view distance.
            try {
                for (int a = 0; a < entities.size(); a++) {
                    CustomEntityInstance entity = entities.get(a);
                    if (entity.despawning)
                        continue;

                    if (entity.getViewers().size() == 0)
                        continue;

                    List<PlayerTracker> list = entity.getViewers();
                    for (int i = 0; i < list.size(); i++) {
                        PlayerTracker tracker = list.get(i);

                        if (tracker.flatDistance > entity.viewDistance) {
                            entity.hideFromViewer(tracker);
                        } else {
                            entity.showToViewer(tracker);
                        }
                    }
                }
                tickCounter++;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }, 0L, TimeUnit.MILLISECONDS.toNanos(animationPeriodMs * 4), TimeUnit.NANOSECONDS);

        // Seat visible passenger
        Scheduler.runTimer(task -> {
            for (int e = 0; e < entities.size(); e++) {
                CustomEntityInstance entity = entities.get(e);

                // Same rider teleport as the seat timer above, restricted to instances that report
                // seats.
                if (!entity.hasSeats()) continue;
                for (SeatController seat : entity.seats) {
                    if (!seat.hasPassenger())
                        continue;

                    seat.teleportPassengerAbove();
                }
            }
        }, 1);
    }

    /**
     * Adds the player as a viewer of every non-frozen instance in their world. Frozen instances
     * keep their chosen viewers.
     */
    public void showEntitiesToPlayer(Player player) {
        ArrayList<CustomEntityInstance> entities = entitiesByWorld.get(player.getWorld());
        if (entities == null)
            return;
        for (int e = 0; e < entities.size(); e++) {
            CustomEntityInstance entity = entities.get(e);
            if (entity.frozen)
                continue;
            entity.addViewer(player, true);
        }
    }

    /**
     * Removes the player from one instance's viewers without touching the indexes.
     */
    public void hideEntityFromPlayer(Player player, CustomEntityInstance entity) {
        entity.removeViewer(player);
    }

    public void hideAllFromPlayer(Player player) {
        for (int e = 0; e < entities.size(); e++) {
            CustomEntityInstance entity = entities.get(e);
            entity.removeViewer(player);
        }
    }

    /**
     * Destroys instances and clears every index and the model registry, so models must be loaded
     * again before anything can be spawned.
     */
    public void removeAllEntities() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (int e = 0; e < entities.size(); e++) {
                CustomEntityInstance entity = entities.get(e);
                entity.destroy(false);
                hideEntityFromPlayer(player, entity);
            }
        }
        entities.clear();
        entitiesByUuid.clear();
        entitiesById.clear();
        entitiesByWorld.clear();
        seatsById.clear();
        passengersByUuid.clear();
        emotesByPlayer.clear();
        trackedIds.clear();
        models.clear();
    }

    /**
     * Removal goes through removeEntityInstance, so backed instances are also dropped from the
     * UUID and id indexes.
     */
    public void removeEntitiesInWorld(World world) {
        ArrayList<CustomEntityInstance> entities = entitiesByWorld.get(world);
        if (entities == null)
            return;
        // Iterate over a copy, removal also removes from the world list
        for (CustomEntityInstance entity : new ArrayList<>(entities)) {
            removeEntityInstance(entity);
        }
    }

    /**
     * Non-frozen instances create a viewer for the player if needed and show to it, while frozen
     * ones only refresh an existing viewer. showTo is then called for both kinds.
     */
    public void updateEntitiesForPlayer(Player player) {
        ArrayList<CustomEntityInstance> entities = entitiesByWorld.get(player.getWorld());
        if (entities == null)
            return;
        for (int e = 0; e < entities.size(); e++) {
            CustomEntityInstance entity = entities.get(e);
            if (!entity.frozen) {
                entity.showToViewer(entity.getOrAddViewer(player));
            } else {
                entity.refreshViewer(player);
            }
            entity.showTo(player);
        }
    }

    /**
     * Every instance in the world is hidden from the player. Only non-frozen ones lose the viewer
     * entry, so frozen viewer lists survive.
     */
    public void hideEntitiesInWorld(World world, Player player) {
        ArrayList<CustomEntityInstance> entities = entitiesByWorld.get(world);
        if (entities == null)
            return;
        for (int i = 0; i < entities.size(); i++) {
            CustomEntityInstance entity = entities.get(i);
            entity.sendHideTo(player);
            if (!entity.frozen)
                entity.removeViewer(player);
        }
    }

    /**
     * Only instances with a backing entity are indexed by UUID, so location-bound instances return
     * false here.
     */
    public boolean isCustomEntity(Entity entity) {
        return entitiesByUuid.containsKey(entity.getUniqueId());
    }

    public boolean isCustomEntityUuid(UUID uuid) {
        return entitiesByUuid.containsKey(uuid);
    }

    /**
     * Searches only the location's world and ignores instances farther than 200 blocks. With
     * instances at 50 and 30 blocks it returns the one at 30. Because only a greater distance is
     * skipped, an equal distance later in the list replaces the current choice.
     */
    @Nullable
    public CustomEntityInstance getNearestEntity(Location location) {
        ArrayList<CustomEntityInstance> matchWorld = entitiesByWorld.get(location.getWorld());
        if (matchWorld == null)
            return null;
        double distanceNearest = 200;
        CustomEntityInstance nearest = null;
        for (int i = 0; i < matchWorld.size(); i++) {
            CustomEntityInstance entity = matchWorld.get(i);
            double distance = entity.getLocation().distance(location);
            if (distance > distanceNearest)
                continue;
            distanceNearest = distance;
            nearest = entity;
        }
        return nearest;
    }

    public static boolean hasCustomEntityKey(Entity entity) {
        return entity.getPersistentDataContainer().has(customEntityKey, PersistentDataType.STRING);
    }

    public MobDefinition getModel(String entityModelId) {
        return models.get(entityModelId);
    }

    @Nullable
    public CustomEntityInstance getEntityByUuid(UUID uniqueId) {
        return entitiesByUuid.get(uniqueId);
    }

    @Nullable
    public CustomEntityInstance getEntity(Entity entity) {
        if (entity != null) {
            return entitiesByUuid.get(entity.getUniqueId());
        } else {
            return null;
        }
    }

    @Nullable
    public Entity getTargetEntity(Player online) {
        // Traces at most 5 blocks from the player and returns the hit entity only when it carries
        // a registered instance.
        RayTracer tracer = new RayTracer(online, 5.0);

        if (!tracer.trace(TraceTarget.ENTITY))
            return null;

        if (tracer.hasHitEntity()) {
            Entity entity = tracer.getHitEntity();
            if (!isCustomEntity(entity))
                return null;
            return entity;
        }
        return null;
    }

    /**
     * Part entity ids from seatsById are checked before backing entity ids in entitiesById.
     */
    @Nullable
    public CustomEntityInstance getEntityById(int entityId) {
        return seatsById.getOrDefault(entityId, entitiesById.get(entityId));
    }

    /**
     * Returns an immutable snapshot, so later spawns and removals do not change it.
     */
    public ImmutableList<CustomEntityInstance> getEntities() {
        return ImmutableList.copyOf(entities);
    }

    /**
     * Drops the part id mappings that addEntity added for this instance.
     */
    public void unregisterSeats(CustomEntityInstance entity) {
        entity.partsByName.forEach((part, model) -> {
            seatsById.remove(model.handle.entityId);
        });
    }

    /**
     * Despawns and unindexes the instance on this entity and releases every passenger seated on
     * it. The UUID and id entries are removed even when no instance was found.
     */
    public void removeEntity(Entity entity) {
        if (entity == null)
            return;
        CustomEntityInstance em = getEntityByUuid(entity.getUniqueId());
        if (em != null) {
            em.despawn();
            entities.remove(em);
            ArrayList<CustomEntityInstance> worlded = entitiesByWorld.get(em.getWorld3());
            if (worlded != null) { worlded.remove(em); }
        }
        // The map is copied because removePassengerByUuid removes entries from passengersByUuid.
        new HashMap<>(passengersByUuid).forEach((uuid, controller) -> {
            if (controller.getSeatData() == em)
                removePassengerByUuid(uuid);
        });
        entitiesByUuid.remove(entity.getUniqueId());
        entitiesById.remove(entity.getEntityId());
    }

    /**
     * Backed instances are passed to removeEntity so the UUID and id indexes are cleared too.
     * Location-bound ones are despawned and removed from the lists here.
     */
    public void removeEntityInstance(CustomEntityInstance entity) {
        if (entity != null) {
            if (entity.getEntity2() != null) {
                removeEntity(entity.getEntity2());
                return;
            }
            entity.despawn();
            entities.remove(entity);
            ArrayList<CustomEntityInstance> worlded = entitiesByWorld.get(entity.getWorld3());
            if (worlded != null) { worlded.remove(entity); }
        }
        new HashMap<>(passengersByUuid).forEach((uuid, controller) -> {
            if (controller.getSeatData() == entity)
                removePassengerByUuid(uuid);
        });
    }

    /**
     * For a player-backed instance the HUD is shown again and the emote record dropped before the
     * model is removed and unindexed.
     */
    public void stopEntity(CustomEntityInstance entity, boolean doAnimation, boolean installEquipment) {
        if (entity.getEntity2() instanceof Player) {
            PlayerHud2 hud = emotesByPlayer.get(entity.getEntity2().getUniqueId());
            if (hud != null) {
                hud.show();
                emotesByPlayer.remove(entity.getEntity2().getUniqueId());
            }
        }
        entity.removeEntity(doAnimation, installEquipment);
        removeEntityInstance(entity);
    }

    /**
     * Assumes hud.renderer has a backing entity, since its UUID keys emotesByPlayer.
     */
    public void stopEmote(PlayerHud2 hud, boolean doAnimation, boolean installEquipment) {
        CustomEntityInstance entity = hud.renderer;
        hud.show();
        emotesByPlayer.remove(entity.getEntity2().getUniqueId());
        entity.removeEntity(doAnimation, installEquipment);
        removeEntityInstance(entity);
    }

    /**
     * Unindexes the instance before kill.
     */
    public void destroyEntity(CustomEntityInstance entity) {
        removeEntityInstance(entity);
        entity.kill();
    }

    /**
     * Adds an entity to the seat.
     *
     * @param entity    The entity to be added as a passenger.
     * @param seatModel The seat to which the passenger will be added.
     * @return True if the passenger was added successfully, false otherwise.
     */
    public boolean addPassenger(LivingEntity entity, SeatController seatModel) {
        // A UUID already seated blocks a second seat, even on another instance.
        if (hasPassenger(entity))
            return false;
        seatModel.setPassenger(entity);
        passengersByUuid.put(entity.getUniqueId(), seatModel);
        return true;
    }

    /**
     * Adds an entity to a seat of a custom entity.
     * Since the seat isn't given, this method will check for free seats in them.
     *
     * @param entity       The entity to be added as a passenger.
     * @param customEntity The custom entity to with seats to which the passenger will be added.
     * @return True if the passenger was added successfully, false otherwise.
     */
    public boolean addPassengerToEntity(LivingEntity entity, CustomEntityInstance customEntity) {
        if (hasPassenger(entity))
            return false;
        // A null free seat means every seat is taken, and false is returned.
        SeatController controller = customEntity.getFreeSeat();
        if (controller == null)
            return false;
        controller.setPassenger(entity);
        passengersByUuid.put(entity.getUniqueId(), controller);
        return true;
    }

    public void removePassenger(LivingEntity entity) {
        removePassengerByUuid(entity.getUniqueId());
    }

    /**
     * Does nothing for a UUID with no seat.
     */
    public void removePassengerByUuid(UUID uuid) {
        SeatController controller = passengersByUuid.get(uuid);
        if (controller == null)
            return;
        controller.removePassenger();
        passengersByUuid.remove(uuid);
    }

    /**
     * Keyed by the seat's current passenger, so a seat without one is ignored.
     */
    public void removePassengerSeat(SeatController seat) {
        if (seat == null || seat.passenger == null) {
            return;
        }
        passengersByUuid.remove(seat.passenger.getUniqueId());
        seat.removePassenger();
    }

    public void removeSeats(CustomEntityInstance entity) {
        for (SeatController seat : entity.seats) {
            removePassengerSeat(seat);
        }
    }

    public boolean hasPassenger(LivingEntity entity) {
        return this.passengersByUuid.containsKey(entity.getUniqueId());
    }

    /**
     * Compares the owning instance by identity, not by model key.
     */
    public boolean isPassengerOf(LivingEntity entity, CustomEntityInstance armorStand) {
        SeatController controller = this.passengersByUuid.get(entity.getUniqueId());
        if (controller == null)
            return false;
        return controller.seat.entity == armorStand;
    }

    @Nullable
    public SeatController getPassenger(LivingEntity entity) {
        return this.passengersByUuid.get(entity.getUniqueId());
    }

    /**
     * Unseats the player, then teleports them onto the highest motion-blocking block. With a
     * highest Y of 64 the target Y is 65.5.
     */
    public void teleportPlayerUp(Player player, boolean async) {
        removePassenger(player);
        Location location = player.getLocation().clone();
        location.setY(InstrumentMapper.getHighestY(location.getChunk(), location.getBlockX(), location.getBlockZ(), HeightMap.MOTION_BLOCKING) + 1.5f);
        if (async) {
            // The async path hands the teleport to Scheduler.runSync.
            Scheduler.runSync(() -> player.teleport(location));
        } else {
            player.teleport(location);
        }
    }

    /**
     * Builds an emote instance with its default animations cleared. It returns null when the
     * target animation is absent from the model; that check happens before viewers are added and
     * before anything is indexed.
     */
    @Nullable
    public CustomEntityInstance spawnEmoteEntity(@Nullable LivingEntity entity, String skin, Location loc, String emoteModel, @Nullable String target) {
        CustomEntityInstance armorStand = new CustomEntityInstance(models.get(emoteModel), false);
        armorStand.setStealthed(true);
        if (target != null && armorStand.getAnimation(target) == null)
            return null;
        armorStand.addViewersIn(loc.getWorld());

        // Nulling these means the model update task queues null instead of an idle, walk or fly
        // clip for this instance.
        armorStand.setIdleAnimation(null);
        armorStand.setWalkAnimation(null);
        armorStand.setFlyAnimation(null);
        armorStand.setDeathAnimation(null);

        // Without an entity the model is spawned at the location and shown. Otherwise it is
        // attached without following.
        if (entity == null) {
            armorStand.spawn2(loc);
            armorStand.showToViewers();
            addEntity(armorStand);
        } else {
            armorStand.attach(entity, false);
            addEntity(armorStand);
        }
        armorStand.changePlayerSkin(skin);
        return armorStand;
    }

    @Nullable
    public CustomEntityInstance getEmoteEntity(Player player) {
        PlayerHud2 hud = getEmoteOf(player);
        if (hud == null)
            return null;
        return hud.renderer;
    }

    @Nullable
    public PlayerHud2 getEmoteOf(Player player) {
        return emotesByPlayer.get(player.getUniqueId());
    }

    /**
     * Returns CANCELLED when the play event is cancelled or when the player is airborne and the
     * clip has reset set. Returns UNKNOWN_EMOTE when no emote model has the animation or the emote
     * instance could not be built. Returns PLAY otherwise.
     */
    public EmoteStatus playEmote(Player player, @NotNull String emote) {
        if (!EventBus.callEvent(new PlayerEmotePlayEvent(player, emote))) {
            return EmoteStatus.CANCELLED;
        }
        dev.lone.LoneLibs.p<CustomModel> model = dev.lone.LoneLibs.p.empty();
        AnimationClip animation = findEmote(emote, model);
        if (animation == null || !model.points()) {
            return EmoteStatus.UNKNOWN_EMOTE;
        }
        if (!player.isOnGround() && animation.reset) {
            return EmoteStatus.CANCELLED;
        }
        // A running emote is stopped first, which also fires its end event with cause STOP.
        if (getEmoteOf(player) != null) {
            stopPlayerEmote(player);
        }
        // The player's name is passed as the skin value.
        CustomEntityInstance root = spawnEmoteEntity(player, player.getName(), player.getLocation(), model.v.getNamespacedID(), emote);
        if (root == null)
            return EmoteStatus.UNKNOWN_EMOTE;
        PlayerHud2 hud = new PlayerHud2(player, root);
        emotesByPlayer.put(player.getUniqueId(), hud);
        // Ticks the HUD with the clip length until hud.shown becomes true; after that, each run
        // returns at once.
        Scheduler.runTimer(task -> {
            if (hud.shown.get())
                return;
            hud.tick((int) animation.ticks);
        }, 43);
        // The end callback is moved to the main thread through runSync before finishEmote runs.
        root.startNamedAnimationIf(emote, 0, false, () -> Scheduler.runSync(() -> finishEmote(hud)));
        return EmoteStatus.PLAY;
    }

    /**
     * Scans only models flagged reorderHeadFirst and stops at the first one with the named
     * animation. Map iteration order decides which model wins when several share a name.
     */
    @Nullable
    private AnimationClip findEmote(String emote, dev.lone.LoneLibs.p<CustomModel> model) {
        AnimationClip animation = null;
        for (Map.Entry<String, MobDefinition> entry : models.entrySet()) {
            MobDefinition definition = entry.getValue();
            if (!definition.model.reorderHeadFirst)
                continue;
            animation = definition.model.animationsByName.get(emote);
            // The holder is set before the null check, so on a miss it points at the last emote
            // model visited, or stays empty if there is none.
            model.to(definition.model);
            if (animation != null) { break; }
        }
        return animation;
    }

    /**
     * Plays an emote on an existing instance using emoteOwners, which refreshEmoteNames must have
     * built. If the instance already uses the owning model, the clip plays in place; otherwise a
     * new instance of that model is attached to the same entity with the same skin. Either way
     * idle follows.
     */
    public static EmoteResult playEmoteOnEntity(CustomEntityInstance root, String emote) {
        MobDefinition definition = CustomEntityManager.getInstance().getEmoteOwners().get(emote);
        if (definition == null) {
            return new EmoteResult(false, false, null);
        }
        String originalModel = definition.model.getNamespacedID();
        boolean entityChange = !originalModel.equals(root.getNamespacedId());
        if (!entityChange) {
            root.startNamedAnimationIf(emote, 0, false, () -> playIdle(root));
            return new EmoteResult(true, false, null);
        }
        String data = root.getPlayerSkin();
        LivingEntity target = root.getEntity2();
        // attachEntity removes root first because its entity is already indexed as a custom
        // entity.
        CustomEntityInstance emoteRoot = spawnEmoteEntityFor(originalModel, data, target);
        emoteRoot.startNamedAnimationIf(emote, 0, false, () -> playIdle(emoteRoot));
        return new EmoteResult(true, true, originalModel);
    }

    /**
     * After an emote, a non-player model is swapped one scheduled delay later for the player model
     * playing "idle". It checks again at that point so a swap made in between is not repeated.
     */
    private static void playIdle(CustomEntityInstance entity) {
        if (!isPlayerModel(entity)) {
            Scheduler.runLater(() -> {
                if (!isPlayerModel(entity)) {
                    String data = entity.getPlayerSkin();
                    CustomEntityInstance root = spawnEmoteEntityFor(playerModelKey, data, entity.getEntity2());
                    root.startNamedAnimation("idle");
                }
            }, 1);
        } else {
            entity.startNamedAnimation("idle");
        }
    }

    /**
     * attachEntity is called with true, which becomes isSimple. Parts are then refreshed and the
     * offset applied after the skin change.
     */
    private static CustomEntityInstance spawnEmoteEntityFor(String modelId, @Nullable String skin, LivingEntity target) {
        CustomEntityInstance root = getInstance().attachEntity(modelId, target, true);
        if (skin != null)
            root.changePlayerSkin(skin);
        root.refreshParts();
        root.applyOffset();
        return root;
    }

    public MobDefinition getPlayerModel() {
        return models.get(playerModelKey);
    }

    public List<String> getEmoteNames() {
        return emoteNames;
    }

    /**
     * Emote models are excluded unless isEmoteRequired is true.
     */
    public List<String> getModelNames(boolean isEmoteRequired) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, MobDefinition> entry : getInstance().models.entrySet()) {
            if (!isEmoteRequired && entry.getValue().model.reorderHeadFirst)
                continue;
            names.add(entry.getKey());
        }
        return names;
    }

    /**
     * Collects the player model's animations without "idle", plus every animation of each emote
     * model; names shared by several models appear more than once. emoteOwners keeps the last
     * model seen for each name.
     */
    public void refreshEmoteNames() {
        List<String> names = new ArrayList<>();
        MobDefinition playerModel = getInstance().getPlayerModel();
        if (playerModel != null) {
            names.addAll(playerModel.model.getAnimationsNames());
            // List.remove(Object) removes only the first "idle" entry.
            names.remove("idle");
        }
        for (Map.Entry<String, MobDefinition> entry : models.entrySet()) {
            MobDefinition definition = entry.getValue();
            if (!definition.model.reorderHeadFirst)
                continue;
            definition.model.animationsByName.forEach((key, value) -> names.add(key));
            emoteModelIds.add(definition.model.getNamespacedID());
            definition.model.animationsByName.forEach((key, value) -> emoteOwners.put(key, definition));
        }
        emoteNames = names;
    }

    public List<String> getEmoteModelIds() {
        return emoteModelIds;
    }

    public HashMap<String, MobDefinition> getEmoteOwners() {
        return emoteOwners;
    }

    public static boolean isPlayerModel(CustomEntityInstance entity) {
        return entity.getNamespacedId().equals(playerModelKey);
    }

    /**
     * Fires the end event with cause STOP and the current animation name, or null, before tearing
     * down. Returns whether an emote was running.
     */
    public boolean stopPlayerEmote(Player player) {
        PlayerHud2 hud = getEmoteOf(player);
        if (hud != null) {
            EventBus.callEvent(new PlayerEmoteEndEvent(player, hud.renderer.animator.getNameOr(null), PlayerEmoteEndEvent.Cause.STOP));
            stopEmote(hud, false, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the emote was already despawned, so a stop that came first does not get a
     * second end event. Otherwise it fires FINISHED and removes the instance with doAnimation
     * true.
     */
    private void finishEmote(PlayerHud2 hud) {
        if (hud.renderer.despawning)
            return;
        EventBus.callEvent(new PlayerEmoteEndEvent(hud.player, hud.renderer.animator.getNameOr(null), PlayerEmoteEndEvent.Cause.FINISHED));
        stopEntity(hud.renderer, true, false);
    }
}
