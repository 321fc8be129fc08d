// Stand-in for the CraftBukkit server (v1_20_R4): CraftNamespacedKey, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.util;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.NamespacedKey;

public final class CraftNamespacedKey {
    private CraftNamespacedKey() {
    }

    public static MinecraftKey toMinecraft(NamespacedKey key) { return new MinecraftKey(key.toString()); }
}
