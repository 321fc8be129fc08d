package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries the player for the item actions of a trigger. It cannot be dispatched, because
 * getHandlers always throws.
 */
public class PlayerActionEvent extends Event {
	public final Player player;

	public PlayerActionEvent(Player player) {
		this.player = player;
	}

	@NotNull
	public HandlerList getHandlers() {
		throw new RuntimeException("DUMMY EVENT TRIGGERED!");
	}
}
