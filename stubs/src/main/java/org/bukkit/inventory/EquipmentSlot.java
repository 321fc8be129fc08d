// Stand-in for the Bukkit/Paper server API: EquipmentSlot, with the constants and members the plugin calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY;
}
