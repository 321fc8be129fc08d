package ia.command;

import org.bukkit.event.Listener;

public interface Lifecycle extends Listener {

    /**
     * Tolerates null, and returns true whether or not anything was unregistered.
     */
    static boolean unregisterSafely(Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.unregister();
            return true;
        }

        return true;
    }

    /**
     * Removes this listener and cancels Scheduler tasks keyed by the runtime class.
     */
    default void unregister() {
        EventBus.unregister(this);
        Scheduler.cancelTasks(this.getClass());
    }


    default void onReload() {

    }

}
