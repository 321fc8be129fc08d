/*
 * Carries a player, a target entity, a flag and an equipment slot as final fields, built through a
 * static factory that just calls the constructor.
 */
package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public class ItemActionEvent extends Event {
	public final Player player;
	public final Entity target;
	public final boolean flag;
	public final EquipmentSlot slot;

	ItemActionEvent(Player player, Entity target, boolean flag, EquipmentSlot slot) {
		this.player = player;
		this.target = target;
		this.flag = flag;
		this.slot = slot;
	}

	public static ItemActionEvent create(Player player, Entity target, boolean flag, EquipmentSlot slot) {
		return new ItemActionEvent(player, target, flag, slot);
	}

	/**
	 * getHandlers always throws, so this event can be built and read but fails if handed to
	 * Bukkit's event dispatch, which asks for its handler list.
	 */
	@NotNull
	public HandlerList getHandlers() {
		throw new RuntimeException("DUMMY EVENT TRIGGERED!");
	}
}
