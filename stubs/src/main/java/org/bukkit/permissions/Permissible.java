// Stand-in for the Bukkit/Paper server API: Permissible, something that holds permissions.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);

    boolean isOp();
}
