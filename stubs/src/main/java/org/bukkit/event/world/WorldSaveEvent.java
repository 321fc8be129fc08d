// Stand-in for the Bukkit/Paper server API: WorldSaveEvent, a world being saved.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WorldSaveEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final World world;

    public WorldSaveEvent(World world) {
        this.world = world;
    }

    public World getWorld() { return world; }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
