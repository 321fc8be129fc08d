package ia.command;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/**
 * Core's item handlers: which custom items each player is holding.
 */
public class ItemHandlers
{
    public final HeldItemTracker heldItemTracker = new HeldItemTracker();

    public static class HeldItemTracker
    {
        /**
         * Weak keys, so a player who left does not stay in memory.
         */
        private final Map<Player, Set<String>> heldItems = new WeakHashMap<>();

        public void setHeld(CustomItem item, Player player, boolean held)
        {
            Set<String> items = heldItems.computeIfAbsent(player, p -> new HashSet<>());
            if (held)
                items.add(item.getNamespacedID());
            else
                items.remove(item.getNamespacedID());
        }

        /**
         * Sets the state for the given ticks, then sets it back.
         */
        public void setHeldFor(CustomItem item, Player player, boolean held, int ticks)
        {
            setHeld(item, player, held);
            Scheduler.runLater(() -> setHeld(item, player, !held), ticks);
        }
    }
}
