// Stand-in for the Bukkit/Paper server API: Player, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.SoundCategory;

public interface Player extends HumanEntity {
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);

    String getDisplayName();
    boolean performCommand(String command);
    void updateInventory();
    void stopSound(String sound);
    void spawnParticle(org.bukkit.Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void spawnParticle(org.bukkit.Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra);

    boolean isSneaking();
    boolean isOnline();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void kickPlayer(String message);
    void sendBlockChange(Location location, org.bukkit.block.data.BlockData data);
    /** Sends a chat message or runs a command as this player. */
    void chat(String message);
    void openBook(org.bukkit.inventory.ItemStack book);
    int getPing();
    void playSound(Location location, org.bukkit.Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, org.bukkit.Sound sound, SoundCategory category, float volume, float pitch);
    void stopSound(String sound, SoundCategory category);
    void stopSound(org.bukkit.Sound sound, SoundCategory category);
    void playNote(Location location, org.bukkit.Instrument instrument, org.bukkit.Note note);
    void spawnParticle(org.bukkit.Particle particle, Location location, int count);
}
