// Stand-in for the CraftBukkit server (v1_21_R1): CraftSound, between the server's sounds and Bukkit's, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1;

import net.minecraft.sounds.SoundEffect;

import org.bukkit.Sound;

public final class CraftSound {
    private CraftSound() {
    }

    /** The Bukkit sound of the same key, null when Bukkit names none. */
    public static Sound minecraftToBukkit(SoundEffect sound) {
        for (Sound s : Sound.values()) {
            if (s.getKey().toString().equals(sound.key)) {
                return s;
            }
        }
        return null;
    }
}
