/*
 * Persists custom mobs' LibsDisguises disguises to one file per entity UUID under the plugin's
 * storage/mobs folder and restores them later. Disguises are written when chunks or worlds unload
 * and when this plugin is disabled. They are read back, and the file consumed, when worlds load,
 * when existing chunks load and on restoreAll. Saved UUIDs live in LibsDisguises' private
 * savedDisguiseList, reached by reflection in the constructor; if that hook fails the storage
 * stays disabled and starts no timers. Restored mobs go in the static disguisedMobs map, and those
 * with boss bars also in bossBarMobs; register must be called for the event handlers to run.
 */
package ia.command;

import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.FlagWatcher;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;
import me.libraryaddict.disguise.disguisetypes.TargetedDisguise;
import me.libraryaddict.disguise.utilities.DisguiseUtilities;
import me.libraryaddict.disguise.utilities.parser.DisguiseParser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;

public class MobDisguiseStorage implements Lifecycle
{
    private static MobDisguiseStorage instance;
    final Plugin plugin;
    final File storageFolder;
    public boolean enabled;
    Field savedDisguiseListField;

    /**
     * Custom mobs by entity UUID; saveDisguises writes only entities present here, and
     * removeDisguises takes them out.
     */
    public static final ConcurrentHashMap<UUID, DisguisedMob> disguisedMobs = new ConcurrentHashMap<>();
    /**
     * Subset of disguisedMobs whose type has a boss bar, refreshed by the timer and on player
     * teleports.
     */
    public static final ConcurrentHashMap<UUID, DisguisedMob> bossBarMobs = new ConcurrentHashMap<>();

    public CustomMobHelper customMobHelper;

    private static boolean modernJava;
    /**
     * Reads the Java feature version: "1.8.0_292" matches as "1.8" and gives 8, so false, while
     * "17.0.2" gives 17, so true. No match, or a number that fails to parse, counts as modern.
     * loadDisguises refuses JSON-format files when this is true.
     */
    static
    {
        Pattern pattern = Pattern.compile("(?:1\\.)?(\\d+)");
        Matcher matcher = pattern.matcher(System.getProperty("java.version"));
        if (!matcher.find())
        {
            modernJava = true;
        }
        else
        {
            int ver = 16;
            try
            {
                ver = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException ignored)
            {
            }
            modernJava = ver >= 16;
        }
    }

    public MobDisguiseStorage(Plugin plugin)
    {
        // Set before the hook attempt, so getInstance returns this object even when it ends up
        // disabled.
        MobDisguiseStorage.instance = this;
        this.plugin = plugin;
        this.storageFolder = new File(plugin.getDataFolder() + File.separator + "storage" + File.separator + "mobs");

        try
        {
            // savedDisguiseList is a private static field of DisguiseUtilities; forcing access
            // lets this class add and remove saved UUIDs directly.
            savedDisguiseListField = FieldUtils.getField(DisguiseUtilities.class, "savedDisguiseList", true);
        } catch (Throwable e)
        {
            ConsoleLog.error("Failed to hook into LibsDisguises. Make sure you have the latest version installed.", e);
            this.enabled = false;
            return;
        }

        this.customMobHelper = new CustomMobHelper(plugin);
        // Needs the field hook above, because init adds every stored UUID to that list.
        init();

        // The timer with 20 and 40 * 5 = 200 ticks refreshes boss bars; the next one, with 20 and
        // 5, re-derives walking or idle for every custom mob.
        Scheduler.runTimer(bukkitRunnable -> {
            for (DisguisedMob mob : bossBarMobs.values())
            {
                mob.updateBossBar();
            }
        }, 20, 40 * 5);
        Scheduler.runTimer(bukkitRunnable -> disguisedMobs.values().forEach(DisguisedMob::updateState), 20, 5);
        this.enabled = true;
    }

    public static MobDisguiseStorage getInstance()
    {
        return instance;
    }

    public void register()
    {
        EventBus.register(this, plugin);
    }

    /**
     * Scans storage/mobs recursively and marks each UUID named by a .json file as saved, so files
     * left from the last run can be restored. Every such file name must be a UUID, since
     * UUID.fromString throws otherwise.
     */
    private void init()
    {
        if (!storageFolder.exists())
        {
            return;
        }
        for (File file : FileUtils.listFiles(storageFolder, new String[]{"json"}, true))
        {
            getSavedDisguiseList().add(UUID.fromString(file.getName().replace(".json", "")));
        }
    }

    private File getStorageFile(Entity entity)
    {
        return new File(storageFolder, entity.getUniqueId().toString() + ".json");
    }

    /**
     * Reads a static field, hence the null target; returns null if access is refused.
     */
    public HashSet getSavedDisguiseList()
    {
        try
        {
            return (HashSet) savedDisguiseListField.get(null);
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each disguise set is saved once, under the first of its disguises that has an entity, and
     * then the inner loop breaks. saveDisguises skips sets of mobs that are not custom mobs, and
     * those are not counted.
     */
    public void saveAll()
    {
        ConsoleLog.info("Saving custom entities...");
        int count = 0;
        for (Set<TargetedDisguise> disguiseSet : DisguiseUtilities.getDisguises().values())
        {
            for (TargetedDisguise disguise : disguiseSet)
            {
                if (disguise.getEntity() == null)
                    continue;
                if (saveDisguises(disguise.getEntity(), disguise.getEntity().getUniqueId(), disguiseSet.toArray(new Disguise[0])))
                {
                    count++;
                }
                break;
            }
        }
        ConsoleLog.info("Saved " + count + " custom entities successfully!");
    }

    /**
     * Returns true only when a file was written. Entities not in disguisedMobs are ignored. A null
     * or empty array deletes the file of an entity that is already saved and returns false. Any
     * exception, including a stack overflow while cloning or parsing, is printed and gives false.
     */
    public boolean saveDisguises(Entity entity, UUID originalOwner, Disguise[] disguises)
    {
        if (!this.storageFolder.exists())
        {
            this.storageFolder.mkdirs();
        }
        if (!disguisedMobs.containsKey(originalOwner))
        {
            return false;
        }
        try
        {
            File file = getStorageFile(entity);
            if (disguises == null || disguises.length == 0)
            {
                if (getSavedDisguiseList().contains(originalOwner))
                {
                    file.delete();
                }
                return false;
            }

            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            // Clones are written so the live disguises keep their entity and helmet. Each clone
            // gets the entity's current chunk as UnloadLocation plus the original's custom data,
            // and is detached from the entity before parsing.
            Disguise[] clones = new Disguise[disguises.length];
            for (int i = 0; i < disguises.length; ++i)
            {
                Disguise clone = disguises[i].clone();
                clone.addCustomData("UnloadLocation", getUnloadLocation(entity));
                for (Map.Entry<String, Object> entry : disguises[i].getCustomData().entrySet())
                {
                    clone.addCustomData(entry.getKey(), entry.getValue());
                }
                FlagWatcher watcher = clone.getWatcher();
                // Potion helmets are normalized before writing; loadDisguises colors them white
                // when reading back.
                if (watcher.getHelmet().getType() == Material.POTION)
                {
                    watcher.setHelmet(EmptySlots.normalizePotion(watcher.getHelmet()));
                }
                clone.setEntity(null);
                clones[i] = clone;
            }
            // Writes one disguise string per line, with no trailing newline, which loadDisguises
            // splits on \n.
            PrintWriter writer = new PrintWriter(file, "UTF-8");
            for (int i = 0; i < clones.length; ++i)
            {
                writer.write(DisguiseParser.parseToString(clones[i], true, true));
                if (i + 1 < clones.length)
                {
                    writer.write("\n");
                }
            }
            writer.close();
            // The owner is listed only after the file is fully written.
            getSavedDisguiseList().add(originalOwner);
            return true;
        } catch (StackOverflowError | Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a chunk key as world_chunkX_chunkZ, e.g. world "world" and chunk (3, -2) give
     * world_3_-2. tryRestoreMob compares it with the entity's chunk on load.
     */
    private String getUnloadLocation(Entity entity)
    {
        Chunk chunk = entity.getLocation().getChunk();
        return chunk.getWorld().getName() + "_" + chunk.getX() + "_" + chunk.getZ();
    }

    private boolean isUnloadLocation(Entity entity, String location)
    {
        return getUnloadLocation(entity).equals(location);
    }

    /**
     * Never returns null. It gives an empty array when nothing is stored, when the data is empty
     * or unreadable, or when the file is gone, in which case the UUID is also unlisted. With
     * removeFile, the file, the mob's map entries and its boss bar are dropped right after reading
     * and before parsing, so a corrupt file is not read again.
     */
    public Disguise[] loadDisguises(Entity entity, boolean removeFile)
    {
        if (!storageFolder.exists())
        {
            return new Disguise[0];
        }
        if (!DisguiseUtilities.isSavedDisguise(entity.getUniqueId()))
        {
            return new Disguise[0];
        }
        File file = getStorageFile(entity);
        if (!file.exists())
        {
            getSavedDisguiseList().remove(entity.getUniqueId());
            return new Disguise[0];
        }
        try
        {
            String data;
            try (FileInputStream inputStream = new FileInputStream(file);
                 InputStreamReader streamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                 BufferedReader reader = new BufferedReader(streamReader))
            {
                data = reader.lines().collect(Collectors.joining("\n"));
            }

            if (removeFile)
            {
                removeDisguises(entity);
            }

            if (data.isEmpty())
            {
                return new Disguise[0];
            }

            Disguise[] disguises;
            // Text that starts with a letter is the line-per-disguise format saveDisguises writes;
            // anything else is read as a Gson JSON array, but only on Java below 16.
            if (Character.isAlphabetic(data.charAt(0)))
            {
                String[] args = data.split("\n");
                disguises = new Disguise[args.length];
                for (int i = 0; i < disguises.length; ++i)
                {
                    disguises[i] = DisguiseParser.parseDisguise(args[i]);
                    FlagWatcher watcher = disguises[i].getWatcher();
                    if (watcher.getHelmet().getType() == Material.POTION)
                    {
                        watcher.setHelmet(EmptySlots.colorPotion(watcher.getHelmet(), Color.WHITE));
                    }
                }
            } else if (modernJava) return new Disguise[0];
            else disguises = DisguiseUtilities.getGson().fromJson(data, Disguise[].class);
            return disguises == null ? new Disguise[0] : disguises;
        } catch (Throwable e)
        {
            ConsoleLog.warn("Corrupted mob file for entity " + entity.getUniqueId());
            e.printStackTrace();
        }
        return new Disguise[0];
    }

    /**
     * Forgets the entity completely: boss bar, saved-list entry, storage file and both maps.
     */
    public void removeDisguises(Entity entity)
    {
        DisguisedMob mob = bossBarMobs.get(entity.getUniqueId());
        if (mob != null)
        {
            mob.removeBossBar();
        }
        getSavedDisguiseList().remove(entity.getUniqueId());
        if (!storageFolder.exists())
        {
            storageFolder.mkdirs();
        }
        File file = getStorageFile(entity);
        if (file.exists())
        {
            file.delete();
        }
        disguisedMobs.remove(entity.getUniqueId());
        bossBarMobs.remove(entity.getUniqueId());
    }

    /**
     * Restoring always consumes the stored file.
     */
    private boolean restoreMob(Entity entity)
    {
        return tryRestoreMob(entity, true);
    }

    /**
     * The first disguise must carry the ItemsAdderMob ID and an UnloadLocation equal to the
     * entity's current chunk; otherwise the record and the entity itself are removed. For example,
     * saved as world_3_-2 but now in chunk (4, -2): the entity is deleted from the world.
     */
    private boolean tryRestoreMob(Entity entity, boolean removeFile)
    {
        Disguise[] disguises = loadDisguises(entity, removeFile);
        if (disguises.length <= 0)
        {
            return false;
        }
        if (!disguises[0].hasCustomData("ItemsAdderMob") || !disguises[0].hasCustomData("UnloadLocation") || !isUnloadLocation(entity, (String) disguises[0].getCustomData("UnloadLocation")))
        {
            removeDisguises(entity);
            entity.remove();
            return false;
        }

        // Disguises are started before the item lookup, so they stay on the entity even when the
        // ID no longer names a mob item and false is returned.
        DisguiseUtilities.resetPluginTimer();
        for (Disguise disguise : disguises)
        {
            disguise.setEntity(entity);
            disguise.startDisguise();
        }

        CustomItem item = Core.getInstance().getItem((String) disguises[0].getCustomData("ItemsAdderMob"));
        if (item == null)
        {
            return false;
        }

        if (!item.behaviours.hasBehaviour("mob")) return false;
        MobType mobType = (MobType) item.behaviours.getBehaviour("mob");
        // Only the first disguise backs the DisguisedMob, and it must be a MobDisguise or the cast
        // throws.
        DisguisedMob disguisedMob = DisguisedMob.create(mobType, (MobDisguise) disguises[0]);

        disguisedMobs.put(entity.getUniqueId(), disguisedMob);
        if (mobType.hasBossBar)
        {
            bossBarMobs.put(entity.getUniqueId(), disguisedMob);
        }
        return true;
    }

    /**
     * Flushes the custom mob helper first, then tries to restore every entity in every loaded
     * world.
     */
    public void restoreAll()
    {
        customMobHelper.flush();

        int count = 0;
        for (World world : Bukkit.getWorlds())
        {
            for (Entity entity : world.getEntities())
            {
                if (restoreMob(entity))
                {
                    count++;
                }
            }
        }
    }

    @EventHandler
    void onPluginDisable(PluginDisableEvent event)
    {
        // Reacts only to this plugin's own disable. Boss bars are cleared from players before all
        // custom mobs are saved.
        if (!event.getPlugin().getName().equals(plugin.getName()))
        {
            return;
        }
        for (DisguisedMob disguisedMob : bossBarMobs.values())
        {
            disguisedMob.removeBossBar();
        }

        saveAll();
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event)
    {
        // Saves every disguised entity in the unloading chunk; saveDisguises skips those that are
        // not custom mobs.
        for (Entity entity : event.getChunk().getEntities())
        {
            Disguise[] disguises = DisguiseAPI.getDisguises(entity);
            if (disguises.length <= 0) continue;
            saveDisguises(entity, entity.getUniqueId(), disguises);
        }
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event)
    {
        // Same as a chunk unload, but over a whole world and skipping players.
        for (Entity entity : event.getWorld().getEntities())
        {
            if (entity.getType() == EntityType.PLAYER) continue;
            Disguise[] disguises = DisguiseAPI.getDisguises(entity);
            if (disguises.length <= 0) continue;
            saveDisguises(entity, entity.getUniqueId(), disguises);
        }
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event)
    {
        // Newly generated chunks hold no saved mobs. Other chunks are restored after 5 * 20 = 100
        // ticks, and only if BlockPermissions reports the chunk occupied.
        if (event.isNewChunk()) return;
        Scheduler.runLater(() -> restoreChunkMobs(event, true), 5 * 20);
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event)
    {
        // Restores world entities except players, armor stands, item frames and dropped items;
        // restoreChunkMobs uses the same filter.
        for (Entity entity : event.getWorld().getEntities())
        {
            if (entity.getType() == EntityType.PLAYER) continue;
            if (entity.getType() == EntityType.ARMOR_STAND) continue;
            if (EntityHelper.isItemFrameType(entity.getType())) continue;
            if (entity.getType() == EntityType.ITEM) continue;
            restoreMob(entity);
        }
    }

    private void restoreChunkMobs(ChunkLoadEvent event, boolean checkDistance)
    {
        if (checkDistance)
        {
            if (!BlockPermissions.isChunkOccupied(event.getChunk())) return;
        }

        for (Entity entity : event.getChunk().getEntities())
        {
            if (entity.getType() == EntityType.PLAYER) continue;
            if (entity.getType() == EntityType.ARMOR_STAND) continue;
            if (EntityHelper.isItemFrameType(entity.getType())) continue;
            if (entity.getType() == EntityType.ITEM) continue;
            restoreMob(entity);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event)
    {
        // Handles only tracked custom mobs that still have a disguise. It fires
        // CustomEntityDeathEvent with the mob before removeDisguises deletes its file and map
        // entries.
        if (event.getEntity().getType() == EntityType.PLAYER) return;
        Entity entity = event.getEntity();
        if (!hasDisguise(entity))
            return;
        DisguisedMob mob = disguisedMobs.get(entity.getUniqueId());
        if (mob == null)
            return;
        mob.removeBossBar(); //lets just remove it right now..
        Bukkit.getPluginManager().callEvent(new CustomEntityDeathEvent(entity, mob));
        DisguiseUtilities.resetPluginTimer();
        removeDisguises(entity);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerTeleport(PlayerTeleportEvent event)
    {
        // Runs at MONITOR and only for teleports that were not cancelled, refreshing the viewer
        // list of every boss bar.
        for (DisguisedMob mob : bossBarMobs.values())
        {
            mob.updateBossBar();
        }
    }

    public static boolean hasDisguise(Entity entity)
    {
        // True for any LibsDisguises disguise, not only for custom mobs.
        return DisguiseAPI.getDisguises(entity).length > 0;
    }
}
