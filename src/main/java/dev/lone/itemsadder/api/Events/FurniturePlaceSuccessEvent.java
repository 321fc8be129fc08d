package dev.lone.itemsadder.api.Events;

import ia.command.FurnitureEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public class FurniturePlaceSuccessEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    @Nullable
    private final Player player;
    private final Entity entity;
    private final FurnitureEntity furniture;

    public FurniturePlaceSuccessEvent(@Nullable Player player, Entity entity, FurnitureEntity furniture) {
        this.player = player;
        this.entity = entity;
        this.furniture = furniture;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public Entity getBukkitEntity() {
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
