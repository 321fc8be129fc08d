// Stand-in for the Bukkit/Paper server API: Event, the base of every event, with the members the plugin calls.
package org.bukkit.event;

public abstract class Event {
    public Event() {
    }

    /** An event fired off the main thread when isAsync is set. */
    public Event(boolean isAsync) {
    }

    public String getEventName() { return getClass().getSimpleName(); }

    public abstract HandlerList getHandlers();

    public enum Result { DENY, DEFAULT, ALLOW }
}
