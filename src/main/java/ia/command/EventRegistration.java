package ia.command;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Binds an event class to a handler that receives the event together with the custom item it
 * concerns and that item's stack.
 */
public class EventRegistration<E extends Event>
{
    public final Class<E> eventClass;
    public final Handler<E> handler;

    public EventRegistration(Class<E> eventClass, Handler<E> handler)
    {
        this.eventClass = eventClass;
        this.handler = handler;
    }

    @FunctionalInterface
    public interface Handler<E extends Event>
    {
        void handle(E event, CustomItem customItem, ItemStack itemStack);
    }
}
