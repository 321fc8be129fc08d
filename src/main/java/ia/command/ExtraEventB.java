package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries the entity an item action starts from. It cannot be dispatched, because getHandlers
 * always throws.
 */
public class ExtraEventB extends Event {
	public final Entity origin;

	ExtraEventB(Entity origin) {
		this.origin = origin;
	}

	@NotNull
	public HandlerList getHandlers() {
		throw new RuntimeException("DUMMY EVENT TRIGGERED!");
	}
}
