package ia.command;

import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the stats in the player's own persistent data, which the server saves with the player, so
 * nothing needs loading or saving here.
 */
public class PersistentStatsAccess extends StatsAccess {

    public PersistentStatsAccess(Plugin plugin, Core pluginInstance) {
        super(plugin, pluginInstance);
    }

    NamespacedKey key(String stat) {
        return new NamespacedKey(plugin, stat);
    }

    @Override
    public void onPlayerLoad(Player player) {
    }

    @Override
    public boolean isEnabledFor(Player player) {
        return true;
    }

    @Override
    public boolean hasStat(Player player, String stat) {
        PersistentDataContainer data = player.getPersistentDataContainer();
        return data.has(key(stat), PersistentDataType.INTEGER) || data.has(key(stat), PersistentDataType.FLOAT);
    }

    @Override
    public void setStat(Player player, String name, int value) {
        player.getPersistentDataContainer().set(key(name), PersistentDataType.INTEGER, value);
    }

    @Override
    public void incrementStat(Player player, String name) {
        setStat(player, name, getStatOrDefault(player, name, 0) + 1);
    }

    @Override
    public void decrementStat(Player player, String name) {
        setStat(player, name, getStatOrDefault(player, name, 0) - 1);
    }

    @Override
    public int getStatOrDefault(Player player, String name, int def) {
        Integer value = player.getPersistentDataContainer().get(key(name), PersistentDataType.INTEGER);
        return value != null ? value : def;
    }

    @Override
    public void setFloatStat(Player player, String stat, float f) {
        player.getPersistentDataContainer().set(key(stat), PersistentDataType.FLOAT, f);
    }

    @Override
    public float getFloatStatOrDefault(Player player, String stat, float def) {
        Float value = player.getPersistentDataContainer().get(key(stat), PersistentDataType.FLOAT);
        return value != null ? value : def;
    }

    @Override
    public int getStat(Player player, String name) {
        return getStatOrDefault(player, name, 0);
    }

    @Override
    void onUuidRemoved(UUID uuid) {
    }

    @Override
    public void onReload2() {
    }

    @Override
    public void onToggle(boolean enabled) {
    }
}
