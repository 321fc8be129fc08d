// Stand-in for the Bukkit/Paper server API: PlayerSwapHandItemsEvent, a player swapping the items of the two hands.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    private org.bukkit.inventory.ItemStack mainHandItem, offHandItem;
    public PlayerSwapHandItemsEvent(Player player) {
        super(player);
    }
    /** The items that each hand will hold after the swap. */
    public PlayerSwapHandItemsEvent(Player player, org.bukkit.inventory.ItemStack mainHandItem, org.bukkit.inventory.ItemStack offHandItem) {
        super(player);
        this.mainHandItem = mainHandItem;
        this.offHandItem = offHandItem;
    }
    public org.bukkit.inventory.ItemStack getMainHandItem() { return mainHandItem; }
    public org.bukkit.inventory.ItemStack getOffHandItem() { return offHandItem; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
