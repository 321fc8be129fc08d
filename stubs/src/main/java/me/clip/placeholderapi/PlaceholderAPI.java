// Stand-in for PlaceholderAPI: PlaceholderAPI, filling %placeholders% in a text for a player.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    /** No expansion is installed here, so only %player_name% is filled; other placeholders stay as written. */
    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) return text;
        return text.replace("%player_name%", String.valueOf(player.getName()));
    }
}
