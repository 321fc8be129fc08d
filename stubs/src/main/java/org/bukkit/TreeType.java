// Stand-in for the Bukkit/Paper server API: TreeType, with the constants and members the plugin calls.
package org.bukkit;

public enum TreeType {
    TREE;
}
