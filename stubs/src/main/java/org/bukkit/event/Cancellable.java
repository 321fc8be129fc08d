// Stand-in for the Bukkit/Paper server API: Cancellable events, with the members the plugin calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
