package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Called each time the plugin's contents have loaded: at start and on every reload. */
public class ItemsAdderLoadDataEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Cause cause;

    public enum Cause {
        FIRST_LOAD,
        RELOAD
    }

    public ItemsAdderLoadDataEvent(boolean isReload) {
        this.cause = isReload ? Cause.RELOAD : Cause.FIRST_LOAD;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
