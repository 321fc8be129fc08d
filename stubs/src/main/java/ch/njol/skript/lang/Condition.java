// Stand-in for the Skript plugin's API: Condition, a condition of the script syntax, with the members the plugin calls.
package ch.njol.skript.lang;

import ch.njol.util.Kleenean;
import org.bukkit.event.Event;

public abstract class Condition {
    private boolean negated;

    /** Takes the parsed expressions of the pattern that matched; false rejects the line. */
    public abstract boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult);

    public abstract boolean check(Event event);

    public abstract String toString(Event event, boolean debug);

    protected final void setNegated(boolean negated) { this.negated = negated; }

    public final boolean isNegated() { return negated; }
}
