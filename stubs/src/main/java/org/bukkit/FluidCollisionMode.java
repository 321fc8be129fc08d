// Stand-in for the Bukkit/Paper server API: FluidCollisionMode, with the constants and members the plugin calls.
package org.bukkit;

public enum FluidCollisionMode {
    NEVER, SOURCE_ONLY, ALWAYS;
}
