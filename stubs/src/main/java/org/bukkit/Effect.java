// Stand-in for the Bukkit/Paper server API: Effect, world effects a configuration can name.
package org.bukkit;

public enum Effect {
    CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, GHAST_SHRIEK, BLAZE_SHOOT, ENDER_SIGNAL,
    MOBSPAWNER_FLAMES, SMOKE, STEP_SOUND, POTION_BREAK, ANVIL_USE, ANVIL_LAND
}
