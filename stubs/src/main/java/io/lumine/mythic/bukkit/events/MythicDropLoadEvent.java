// Stand-in for MythicMobs: MythicDropLoadEvent, asking the plugins for a drop type MythicMobs doesn't know, with the members the plugin calls.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicDropLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String dropName;
    private final MythicLineConfig config;
    private IItemDrop drop;

    public MythicDropLoadEvent(String dropName, MythicLineConfig config) {
        this.dropName = dropName;
        this.config = config;
    }

    public String getDropName() { return dropName; }
    public MythicLineConfig getConfig() { return config; }

    public void register(IItemDrop drop) { this.drop = drop; }

    /** The drop a plugin registered, or null. */
    public IItemDrop getDrop() { return drop; }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
