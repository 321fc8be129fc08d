// Stand-in for PlaceholderAPI: PlaceholderExpansion, which fills the %identifier_params% placeholders, with the members the plugin calls.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;
import standin.StandInPlaceholders;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The text of %identifier_params% for the player, or null to leave the placeholder as written. */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() { return StandInPlaceholders.register(this); }

    public boolean unregister() { return StandInPlaceholders.unregister(this); }
}
