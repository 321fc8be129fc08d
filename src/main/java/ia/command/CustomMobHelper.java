package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Clears the disguised mob tables before they are rebuilt from the loaded worlds.
 */
public class CustomMobHelper {

    final Plugin plugin;

    public CustomMobHelper(Plugin plugin) {
        this.plugin = plugin;
    }

    public void flush() {
        MobDisguiseStorage.disguisedMobs.clear();
        MobDisguiseStorage.bossBarMobs.clear();
    }
}
