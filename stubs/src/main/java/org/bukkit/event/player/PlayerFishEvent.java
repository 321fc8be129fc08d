// Stand-in for the Bukkit/Paper server API: PlayerFishEvent, a player fishing.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    public PlayerFishEvent(Player player) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }

    private org.bukkit.entity.Entity caught;
    private State state = State.FISHING;

    public PlayerFishEvent(Player player, org.bukkit.entity.Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    /** The entity caught on the hook, null when nothing is. */
    public org.bukkit.entity.Entity getCaught() { return caught; }

    public State getState() { return state; }

    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE }
}
