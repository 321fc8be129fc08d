// Stand-in for FastInv: FastInvManager, the menus open per player, with the members the plugin calls.
package fr.mrmicky.fastinv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class FastInvManager {
    /** The menu each player has open. */
    public static final Map<Player, FastInv> openMenus = new ConcurrentHashMap<>();

    private FastInvManager() {
    }

    public static void register(Plugin plugin) {
    }

    public static void closeAll() {
        openMenus.clear();
    }
}
