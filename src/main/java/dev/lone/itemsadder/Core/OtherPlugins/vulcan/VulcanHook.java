package dev.lone.itemsadder.Core.OtherPlugins.vulcan;

import java.util.function.Consumer;
import java.util.function.Function;
import me.frep.vulcan.api.event.VulcanFlagEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the Vulcan anticheat from flagging the players that the plugin itself moves: those for whom
 * the lookup has data.
 */
public class VulcanHook implements Listener {
    private final Function<Player, ?> playerDataLookup;

    private VulcanHook(Function<Player, ?> playerDataLookup) {
        this.playerDataLookup = playerDataLookup;
    }

    public static void register(Plugin plugin, Function<Player, ?> playerDataLookup, Consumer<String> warnLogger) {
        try {
            Bukkit.getPluginManager().registerEvents(new VulcanHook(playerDataLookup), plugin);
        } catch (NoClassDefFoundError e) {
            warnLogger.accept("Failed to hook into Vulcan, please update it: " + e.getMessage());
        }
    }

    @EventHandler
    private void onFlag(VulcanFlagEvent e) {
        if (playerDataLookup.apply(e.getPlayer()) != null) {
            e.setCancelled(true);
        }
    }
}
