// Stand-in for the Bukkit/Paper server API: EntityType, the entity types the plugin names.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ENDER_DRAGON, GLOW_ITEM_FRAME, ITEM, ITEM_DISPLAY, ITEM_FRAME, PLAYER, SLIME, WITHER, ZOMBIE
}
