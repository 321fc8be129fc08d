// Stand-in for the Bukkit/Paper server API: WorldUnloadEvent, a world being unloaded.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.HandlerList;

public class WorldUnloadEvent extends WorldEvent {
    private static final HandlerList handlers = new HandlerList();

    public WorldUnloadEvent(World world) {
        super(world);
    }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
