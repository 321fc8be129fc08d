// Stand-in for the Bukkit/Paper server API: PersistentDataHolder, with the members the plugin calls.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
