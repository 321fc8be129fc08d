// Stand-in for the Bukkit/Paper server API: PlayerTeleportEvent, a player being teleported.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    public PlayerTeleportEvent(Player player) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
    private org.bukkit.Location from;
    private org.bukkit.Location to;
    private TeleportCause cause = TeleportCause.UNKNOWN;
    public PlayerTeleportEvent(Player player, org.bukkit.Location from, org.bukkit.Location to, TeleportCause cause) {
        super(player);
        this.from = from;
        this.to = to;
        this.cause = cause;
    }
    public org.bukkit.Location getFrom() { return from; }
    public org.bukkit.Location getTo() { return to; }
    public TeleportCause getCause() { return cause; }
    public enum TeleportCause { COMMAND, PLUGIN, UNKNOWN }
}
