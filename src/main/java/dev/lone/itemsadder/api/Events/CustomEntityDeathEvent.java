package dev.lone.itemsadder.api.Events;

import ia.command.DisguisedMob;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CustomEntityDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Entity entity;
    private final DisguisedMob mob;

    public CustomEntityDeathEvent(Entity entity, DisguisedMob mob) {
        this.entity = entity;
        this.mob = mob;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
