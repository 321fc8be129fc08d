/*
 * Wraps a sound that is played with a volume and pitch, both starting at 1. The constructor keeps
 * a Bukkit Sound constant when the name parses and keeps the raw name otherwise. playFor tries the
 * constant first, then the name, then the fallback.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundEffect2 {
    String soundName;
    Sound sound;
    Sound fallbackSound;
    float volume;
    float pitch;

    public SoundEffect2(String soundName, Sound fallbackSound) {
        this.fallbackSound = fallbackSound;
        pitch = 1f;
        volume = 1f;
        // With a null name, only the fallback can play.
        if (soundName == null) return;
        try {
            // valueOf throws for names that are not Sound constants, so those names are played as
            // strings instead.
            sound = Sound.valueOf(soundName);
        } catch (Exception e) {
            this.soundName = soundName;
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void playFor(Player player, Location location) {
        if (!hasSound()) return;
        if (sound != null) {
            player.playSound(location, sound, volume, pitch);
        } else if (soundName != null) {
            player.playSound(location, soundName, volume, pitch);
        } else if (fallbackSound != null) {
            player.playSound(location, fallbackSound, volume, pitch);
        }
    }

    public void playAt(Location location) {
        if (!hasSound()) return;
        // Passes 16 to BlockPermissions.getNearbyPlayers and plays the sound for each player it
        // returns.
        for (Player player : BlockPermissions.getNearbyPlayers(location, 16)) {
            playFor(player, location);
        }
    }

    public boolean hasSound() {
        return sound != null || soundName != null || fallbackSound != null;
    }
}
