// Stand-in for the Bukkit/Paper server API: Player, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.SoundCategory;

public interface Player extends HumanEntity {
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
}
