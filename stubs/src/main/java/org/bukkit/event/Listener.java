// Stand-in for the Bukkit/Paper server API: Listener, an object whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
