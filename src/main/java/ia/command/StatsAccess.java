package ia.command;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Per-player named stats, int or float, read and written by the HUDs, the item actions and
 * /iaplayerstat. The implementation is chosen by player_stats.save_type.
 */
public abstract class StatsAccess {
    protected final Plugin plugin;
    protected final Core pluginInstance;

    protected StatsAccess(Plugin plugin, Core pluginInstance) {
        this.plugin = plugin;
        this.pluginInstance = pluginInstance;
    }

    public abstract void onPlayerLoad(Player player);

    public abstract boolean isEnabledFor(Player player);

    public abstract boolean hasStat(Player player, String stat);

    public abstract void setStat(Player player, String name, int value);

    public abstract void incrementStat(Player player, String name);

    public abstract void decrementStat(Player player, String name);

    public abstract int getStatOrDefault(Player player, String name, int def);

    public abstract void setFloatStat(Player player, String stat, float f);

    public abstract float getFloatStatOrDefault(Player player, String stat, float def);

    public abstract int getStat(Player player, String name);

    abstract void onUuidRemoved(UUID uuid);

    public abstract void onReload2();

    public abstract void onToggle(boolean enabled);
}
