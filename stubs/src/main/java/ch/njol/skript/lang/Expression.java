// Stand-in for the Skript plugin's API: Expression, a parsed value of the script syntax, with the members the plugin calls.
package ch.njol.skript.lang;

import org.bukkit.event.Event;

public interface Expression<T> {
    /** The value in this event, or null. */
    T getSingle(Event event);

    String toString(Event event, boolean debug);
}
