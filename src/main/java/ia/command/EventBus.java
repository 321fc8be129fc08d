package ia.command;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.plugin.Plugin;

/**
 * Registers listeners, fires events, and tells which events the plugin's listeners must skip:
 * another plugin's stand-in events (a subclass of the plain event, fired to test protections or
 * to fake an action) are not real block breaks, placements or food changes.
 */
public final class EventBus {
    private EventBus() {
    }

    public static void register(Listener listener, Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void unregister(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /** Fires the event; true when it was not cancelled. */
    public static boolean callEvent(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return !(event instanceof Cancellable c) || !c.isCancelled();
    }

    public static boolean isIgnored(BlockBreakEvent event) {
        return event.getClass() != BlockBreakEvent.class;
    }

    public static boolean isIgnored(BlockPlaceEvent event) {
        return event.getClass() != BlockPlaceEvent.class;
    }

    public static boolean isIgnored(FoodLevelChangeEvent event) {
        return event.getClass() != FoodLevelChangeEvent.class;
    }
}
