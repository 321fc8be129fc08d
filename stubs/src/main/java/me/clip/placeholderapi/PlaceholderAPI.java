// Stand-in for PlaceholderAPI: PlaceholderAPI, filling %placeholders% in a text for a player.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    /** Fills %player_name% and the placeholders of the registered expansions; other placeholders stay as written. */
    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) return text;
        return standin.StandInPlaceholders.apply(player, text.replace("%player_name%", String.valueOf(player.getName())));
    }
}
