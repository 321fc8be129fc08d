// Stand-in for MythicMobs: MythicMobSpawnEvent, a configured mob being spawned, with the members the plugin calls.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.mobs.MythicMob;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobSpawnEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final MythicMob mobType;
    private final Entity entity;
    private boolean cancelled;

    public MythicMobSpawnEvent(MythicMob mobType, Entity entity) {
        this.mobType = mobType;
        this.entity = entity;
    }

    public MythicMob getMobType() { return mobType; }
    public Entity getEntity() { return entity; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
