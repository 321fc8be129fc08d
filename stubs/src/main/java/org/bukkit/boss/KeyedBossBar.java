// Stand-in for the Bukkit/Paper server API: KeyedBossBar, a boss bar registered under a key, with the members the plugin calls.
package org.bukkit.boss;

import org.bukkit.NamespacedKey;

public interface KeyedBossBar extends BossBar {
    NamespacedKey getKey();
}
