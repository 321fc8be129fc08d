// Stand-in for the Bukkit/Paper server API: PlayerItemHeldEvent, a player changing the held hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    public PlayerItemHeldEvent(Player player) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }

    private int previousSlot;

    private int newSlot;

    public PlayerItemHeldEvent(Player player, int previous, int current) {
        this(player);
        this.previousSlot = previous;
        this.newSlot = current;
    }

    public int getPreviousSlot() { return previousSlot; }

    public int getNewSlot() { return newSlot; }
}
