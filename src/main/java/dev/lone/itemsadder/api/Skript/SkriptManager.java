package dev.lone.itemsadder.api.Skript;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Condition;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.util.Kleenean;
import ia.command.CustomItem;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Adds the custom items to Skript's syntax: `%itemstack% is [not] [a] custom item [%string%]`. */
public class SkriptManager {
    public void init(Plugin plugin) {
        Skript.registerAddon(plugin);
        Skript.registerCondition(CondIsCustomItem.class,
                "%itemstack% is [a] custom item",
                "%itemstack% is(n't| not) [a] custom item",
                "%itemstack% is [the] custom item %string%",
                "%itemstack% is(n't| not) [the] custom item %string%");
    }

    /** Whether an item is a custom item, or the custom item of a namespaced id. */
    public static class CondIsCustomItem extends Condition {
        private Expression<ItemStack> item;
        private Expression<String> id;

        @Override
        @SuppressWarnings("unchecked")
        public boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult) {
            item = (Expression<ItemStack>) exprs[0];
            id = matchedPattern >= 2 ? (Expression<String>) exprs[1] : null;
            setNegated(matchedPattern % 2 == 1);
            return true;
        }

        @Override
        public boolean check(Event event) {
            ItemStack stack = item.getSingle(event);
            boolean matches = id == null ? CustomItem.isCustomItem(stack) : CustomItem.hasNamespacedId(stack, id.getSingle(event));
            return matches != isNegated();
        }

        @Override
        public String toString(Event event, boolean debug) {
            return item.toString(event, debug) + (isNegated() ? " is not " : " is ") + "custom item" + (id == null ? "" : " " + id.toString(event, debug));
        }
    }
}
