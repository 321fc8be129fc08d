// Stand-in for the Bukkit/Paper server API: HandlerList, the listeners registered for one event type.
package org.bukkit.event;

public class HandlerList {
}
