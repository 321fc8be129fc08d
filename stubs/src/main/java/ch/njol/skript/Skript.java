// Stand-in for the Skript plugin's API: Skript, where addons register their syntax, with the members the plugin calls.
package ch.njol.skript;

import java.util.ArrayList;
import java.util.List;

import ch.njol.skript.lang.Condition;
import org.bukkit.plugin.Plugin;

public final class Skript {
    private static final List<Plugin> addons = new ArrayList<>();
    private static final List<Object[]> conditions = new ArrayList<>();

    private Skript() {
    }

    public static void registerAddon(Plugin plugin) { addons.add(plugin); }

    /** The condition class, made by its no-argument constructor, matches the patterns. */
    public static <E extends Condition> void registerCondition(Class<E> condition, String... patterns) {
        conditions.add(new Object[]{condition, patterns});
    }
}
