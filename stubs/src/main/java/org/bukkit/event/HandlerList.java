// Stand-in for the Bukkit/Paper server API: HandlerList, the handlers registered for one event type, in priority order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();

    private final List<Registered> handlers = new CopyOnWriteArrayList<>();

    private record Registered(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled, Plugin plugin) {
    }

    public HandlerList() {
        ALL.add(this);
    }

    /** Adds one @EventHandler method of the listener. */
    public synchronized void register(Listener listener, Method method, EventHandler handler, Plugin plugin) {
        method.setAccessible(true);
        List<Registered> sorted = new ArrayList<>(handlers);
        sorted.add(new Registered(listener, method, handler.priority(), handler.ignoreCancelled(), plugin));
        sorted.sort(Comparator.comparing(Registered::priority));
        handlers.clear();
        handlers.addAll(sorted);
    }

    public void unregister(Listener listener) {
        handlers.removeIf(r -> r.listener == listener);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) {
            list.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) {
            list.handlers.removeIf(r -> r.plugin == plugin);
        }
    }

    /** Runs the handlers that take this event's class, in priority order. */
    public void call(Event event) {
        for (Registered r : handlers) {
            if (!r.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (r.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getEventName() + " to " + r.plugin.getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
