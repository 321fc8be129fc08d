package ia.command;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.Plugin;

/**
 * Keeps one NBT stats file per loaded player, keyed by UUID. Dirty files are written back on quit,
 * on world save, on toggle and when this plugin disables.
 */
public class PlayerStatsManager extends StatsAccess implements Lifecycle {
    /**
     * Synchronized because onReload2 can run in an asynchronous Bukkit task while the main thread
     * reads and writes entries.
     */
    protected final Map<UUID, PlayerStatsFile> playerStats = Collections.synchronizedMap(new HashMap<>());
    /**
     * Millisecond time of the last world save that triggered a flush. Starting at 0 lets the first
     * one through.
     */
    long lastWorldSaveTime = 0;

    public PlayerStatsManager(Plugin plugin, Core pluginInstance) {
        super(plugin, pluginInstance);
        EventBus.register(this, plugin);
    }

    @Override
    public void onPlayerLoad(Player player) {
        // Path is storagePath + "players/stats/<uuid>.nbt".
        final File file = new File(Core.storagePath + "players/stats/" + player.getUniqueId().toString() + ".nbt");
        try {
            this.playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(file)));
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error loading player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId() + ChatColor.RED + ": " + ChatColor.YELLOW + e.getMessage());
            e.printStackTrace();

            // If the read fails, the unreadable file is moved to
            // players/stats/corrupted/<uuid>___<millis>.nbt and the original path is opened again.
            try {
                // Same path as file, which is empty once the move below succeeds.
                File newFile = new File(Core.storagePath + "players/stats/" + player.getUniqueId().toString() + ".nbt");
                FileUtils.moveFile(file, new File(Core.storagePath + "players/stats/corrupted/" + player.getUniqueId().toString() + "___" + System.currentTimeMillis() + ".nbt"));
                this.playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(newFile)));
                plugin.getLogger().log(Level.SEVERE, "Moved corrupted file to 'corrupted' folder and re-generated new one.");
            } catch (Exception ex) {
                // If the move or the second open also fails, the player gets no entry, and every
                // guarded stat call on them is skipped.
                plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error Re-generating player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId().toString() + ChatColor.RED + ": " + ChatColor.YELLOW + ex.getMessage());
                ex.printStackTrace();
            }
        }

    }

    @Override
    public boolean isEnabledFor(Player player) {
        // Having an entry in the map is the only thing that enables stats for a player.
        return this.playerStats.containsKey(player.getUniqueId());
    }

    @Override
    public boolean hasStat(Player player, String stat) {
        // Requires a loaded entry. Callers must check isEnabledFor first, because get returns null
        // for an unknown UUID.
        return this.playerStats.get(player.getUniqueId()).stats.hasKey(stat);
    }

    @Override
    public void setStat(Player player, String name, int value) {
        if (!this.isEnabledFor(player)) {
            return;
        }

        final PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        final NFile stats = statsFile.stats;
        // Writing the value already stored is skipped, so the file is not marked dirty and saved
        // again for nothing. An absent stat reads 0, so a 0 is still stored when the key is absent.
        if (stats.hasKey(name) && stats.getInt(name) == value) {
            return;
        }

        statsFile.setDirty(true);
        stats.setInt(name, value);
    }

    @Override
    public void incrementStat(Player player, String name) {
        if (!this.isEnabledFor(player)) {
            return;
        }

        final PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        final NFile stats = statsFile.stats;

        statsFile.setDirty(true);
        // Plain int arithmetic, so incrementing Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        stats.setInt(name, stats.getInt(name) + 1);
    }

    @Override
    public void decrementStat(Player player, String name) {
        if (!this.isEnabledFor(player)) {
            return;
        }

        final PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        final NFile stats = statsFile.stats;

        statsFile.setDirty(true);
        stats.setInt(name, stats.getInt(name) - 1);
    }

    @Override
    public int getStatOrDefault(Player player, String name, int def) {
        if (!this.isEnabledFor(player)) {
            return def;
        }

        final NFile stats = playerStats.get(player.getUniqueId()).stats;
        // hasKey tells an absent stat apart from a stored 0, so def is returned only when the key
        // is absent.
        return stats.hasKey(name) ? stats.getInt(name) : def;
    }

    @Override
    public void setFloatStat(Player player, String stat, float f) {
        if (!this.isEnabledFor(player)) {
            return;
        }

        final PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        final NFile stats = statsFile.stats;

        // Exact float comparison. Only an identical value skips the dirty mark, and NaN never
        // equals itself, so setting NaN always marks dirty.
        if (stats.hasKey(stat) && stats.getFloat(stat) == f) {
            return;
        }

        statsFile.setDirty(true);
        stats.setFloat(stat, f);
    }

    @Override
    public float getFloatStatOrDefault(Player player, String stat, float def) {
        if (!this.isEnabledFor(player)) {
            return def;
        }

        final NFile stats = playerStats.get(player.getUniqueId()).stats;
        return stats.hasKey(stat) ? stats.getFloat(stat) : def;
    }

    @Override
    public int getStat(Player player, String name) {
        // Has no guard and no default, so it requires a loaded entry.
        return this.playerStats.get(player.getUniqueId()).stats.getInt(name);
    }

    @Override
    void onUuidRemoved(UUID uuid) {
        // Only dirty files are saved and evicted. The entry is removed only after save returns, so
        // a failed save leaves the data in the map.
        final PlayerStatsFile statsFile = playerStats.get(uuid);
        if (statsFile != null) {
            if (!statsFile.isDirty()) {
                return;
            }

            // Don't remove from playerStats, unless saved.

            Scheduler.runAsync(() -> {
                try {
                    // The flag is cleared before writing, so a change made during the write marks
                    // the file dirty again instead of being lost.
                    statsFile.setDirty(false);
                    statsFile.stats.save();
                    playerStats.remove(uuid);
                } catch (IOException ex) {
                    ConsoleLog.error("Error saving player stats: " + uuid, ex);
                }
            });
        }
    }


    /**
     * Saves every dirty file and skips clean ones. The dirty flag is left as it is here.
     */
    @Override
    public void onReload2() {
        int n = 0;
        for (Map.Entry<UUID, PlayerStatsFile> entry : playerStats.entrySet()) {
            try {
                final PlayerStatsFile statsFile = entry.getValue();
                if (!statsFile.isDirty()) {
                    continue;
                }
                statsFile.stats.save();
            } catch (IOException ex) {
                ConsoleLog.error("Error saving player stats: " + entry.getKey(), ex);
            }

            n++;
        }

        // The count is logged only when debug.player-stats.log-save is true.
        if (Main.config.getBoolean("debug.player-stats.log-save")) {
            ConsoleLog.info(ChatColor.YELLOW + "Saved " + n + " player stats files");
        }
    }

    /**
     * When enabled is true the save runs off the main thread. When false it runs synchronously and
     * finishes before the caller continues.
     */
    @Override
    public void onToggle(boolean enabled) {
        if (enabled) {
            Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, this::onReload2);
        } else {
            this.onReload2();
        }
    }


    @EventHandler
    void onPlayerQuit(PlayerQuitEvent event) {
        this.onUuidRemoved(event.getPlayer().getUniqueId());
    }

    @EventHandler
    void onWorldSave(WorldSaveEvent event) {
        // WorldSaveEvent fires once per world, so a save burst arrives together. Any event within
        // 10 000 ms of the last flush is ignored, so a burst causes one async save.
        if ((System.currentTimeMillis() - lastWorldSaveTime) <= 10_000) { // Only process every 10 seconds
            return;
        }

        lastWorldSaveTime = System.currentTimeMillis();

        this.onToggle(true);
    }

    @EventHandler
    void onPluginDisable(PluginDisableEvent event) {
        // PluginDisableEvent fires for every plugin, and only this plugin's own disable triggers
        // the flush.
        if (!event.getPlugin().getName().equals(plugin.getName())) return;
        onReload2();
    }

}
