// Stand-in for the Bukkit/Paper server API: PlayerBucketEmptyEvent, a player emptying a bucket.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBucketEmptyEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    public PlayerBucketEmptyEvent(Player player) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
    private org.bukkit.block.Block block;
    private org.bukkit.inventory.ItemStack itemStack;
    /** The bucket emptied into block; itemStack is what the hand holds after it (the empty bucket). */
    public PlayerBucketEmptyEvent(Player player, org.bukkit.block.Block block, org.bukkit.inventory.ItemStack itemStack) {
        super(player);
        this.block = block;
        this.itemStack = itemStack;
    }
    /** The block the liquid goes into. */
    public org.bukkit.block.Block getBlock() { return block; }
    /** The item in the player's hand after the bucket is emptied. */
    public org.bukkit.inventory.ItemStack getItemStack() { return itemStack; }
}
