// Stand-in for the maker's companion library: Mat, materials by their modern names, with the members the plugin calls.
package dev.lone.LoneLibs;

import org.bukkit.Material;

public enum Mat {
    AIR, CAVE_AIR, VOID_AIR;

    public Material getMaterial() {
        return Material.valueOf(name());
    }
}
