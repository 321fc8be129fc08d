// Stand-in for the Bukkit/Paper server API: ItemFlag, with the constants and members the plugin calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_DYE, HIDE_ADDITIONAL_TOOLTIP;
}
