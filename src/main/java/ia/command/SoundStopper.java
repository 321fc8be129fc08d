/*
 * Keeps a sound silenced for players while a piece of code runs and for timeTicks afterwards, by
 * stopping it again from a scheduled task.
 */
package ia.command;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class SoundStopper {
	public static void stopSoundForNearby(Sound sound, Player forPlayer, SoundCategory category, long timeTicks, Runnable code) {
		// Searches a 30-block box around forPlayer, who is not among the results; code runs once
		// per nearby player and not at all if none are found.
		for (Entity playerNearEntity : forPlayer.getNearbyEntities(30, 30, 30)) {
			if (playerNearEntity.getType() == EntityType.PLAYER) stopSoundWhile(sound, (Player) playerNearEntity, category, timeTicks, code);
		}
	}
	
	public static void stopSoundWhile(Sound sound, Player forPlayer, SoundCategory category, long timeTicks, Runnable code) {
		BukkitTask startedTask = Scheduler.runTimer(task -> {
			forPlayer.stopSound(sound, category);
		}, 0, 0);
		
		// Stopping right before and after code.run() covers sounds it starts at once, before the
		// task first runs.
		forPlayer.stopSound(sound, category);
		
		code.run();
		
		forPlayer.stopSound(sound, category);
		
		Scheduler.runLater(() -> {
			startedTask.cancel();
		}, timeTicks);
	}
}
