// Stand-in for the Bukkit/Paper server API: Attribute, the entity attributes the plugin names.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_ARMOR, GENERIC_FLYING_SPEED, GENERIC_MOVEMENT_SPEED;
}
