// Stand-in for the Bukkit/Paper server API: Keyed, a thing registered under a namespaced key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
