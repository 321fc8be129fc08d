package dev.lone.itemsadder.Core.OtherPlugins.PAPI;

import dev.lone.itemsadder.Main;
import ia.command.Core;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

/** The PlaceholderAPI placeholders %iaplayerstat_<stat>%, each giving the value of a player stat. */
public class PAPI_PlayerStats extends PlaceholderExpansion {
    @Override
    public String getIdentifier() {
        return "iaplayerstat";
    }

    @Override
    public String getAuthor() {
        return Main.getInstance().getName();
    }

    @Override
    public String getVersion() {
        return Main.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null) {
            return null;
        }
        return String.valueOf(Core.getInstance().statsAccess.getFloatStatOrDefault(player, params, 0F));
    }
}
