/*
 * Static helpers that play or stop sounds for each player returned by
 * BlockPermissions.getNearbyPlayers for a location, given either a Bukkit Sound or a name string;
 * volume and pitch are 1 where not passed.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class SoundPlayer {
	public static void playNamedSound(Location location, String soundName, SoundCategory category) {
		playNamedSoundVolume(location, soundName, category, 1f, 1f);
	}
	
	/**
	 * The sound is given as a string key, so it can name a sound that is not in the Sound enum.
	 */
	public static void playNamedSoundVolume(Location location, String soundName, SoundCategory category, float volume, float pitch) {
		for (Player playerNearby : BlockPermissions.getNearbyPlayers(location)) {
			playerNearby.playSound(location, soundName, category, volume, pitch);
		}
	}
	
	/**
	 * Plays only for the given player, with no nearby-player lookup.
	 */
	public static void playNamedSoundTo(Player player, Location location, String soundName, SoundCategory category, float volume, float pitch) {
		player.playSound(location, soundName, category, volume, pitch);
	}
	
	/**
	 * Stops that named sound in the category for each nearby player, wherever it was playing for
	 * them.
	 */
	public static void stopNamedSound(Location location, SoundCategory category, String sound) {
		for (Player playerNearby : BlockPermissions.getNearbyPlayers(location)) {
			playerNearby.stopSound(sound, category);
		}
	}
	
	/**
	 * Same as playSoundNearby at volume and pitch 1, with the sound last in the argument list.
	 */
	public static void playSoundNearbyReordered(Location location, SoundCategory category, Sound sound) {
		for (Player playerNearby : BlockPermissions.getNearbyPlayers(location)) {
			playerNearby.playSound(location, sound, category, 1f, 1f);
		}
	}
	
	public static void playSoundDefault(Location forLocation, Sound sound, SoundCategory category) {
		playSoundNearby(forLocation, sound, category, 1f, 1f);
	}
	
	public static void playSoundNearby(Location forLocation, Sound sound, SoundCategory category, float volume, float pitch) {
		for (Player playerNearby : BlockPermissions.getNearbyPlayers(forLocation)) {
			playerNearby.playSound(forLocation, sound, category, volume, pitch);
		}
	}
	
	/**
	 * Same loop as playSoundNearby.
	 */
	public static void playSoundToNearby(Location forLocation, Sound sound, SoundCategory category, float volume, float pitch) {
		for (Player playerNearby : BlockPermissions.getNearbyPlayers(forLocation)) {
			playerNearby.playSound(forLocation, sound, category, volume, pitch);
		}
	}
	
}
