package dev.lone.itemsadder.api.Events.campfire;

import org.bukkit.block.Campfire;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class CampfireRemoveItemEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Campfire campfire;
    private final ItemStack item;
    private boolean cancelled;

    public CampfireRemoveItemEvent(Campfire campfire, ItemStack item, Player player) {
        super(player);
        this.campfire = campfire;
        this.item = item;
    }

    public Campfire getCampfire() {
        return campfire;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
