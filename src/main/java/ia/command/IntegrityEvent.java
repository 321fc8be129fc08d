package ia.command;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called by the start once the integrity checker is registered; the checker cancels it once its
 * stored count of detections passes the limit.
 */
public class IntegrityEvent extends Event implements Cancellable {
    private boolean cancelled = false;
    private static final HandlerList handlerList = new HandlerList();

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean value) {
        cancelled = value;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }
}
