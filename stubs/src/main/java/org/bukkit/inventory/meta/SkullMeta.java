// Stand-in for the Bukkit/Paper server API: SkullMeta, the meta of a player head, with the members the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);
}
