// Stand-in for the Bukkit/Paper server API: PlayerBucketFillEvent, a player filling a bucket.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBucketFillEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    public PlayerBucketFillEvent(Player player) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
    private org.bukkit.block.Block blockClicked;
    private org.bukkit.inventory.ItemStack itemStack;
    /** The liquid at blockClicked filled into the bucket, which becomes itemStack. */
    public PlayerBucketFillEvent(Player player, org.bukkit.block.Block blockClicked, org.bukkit.inventory.ItemStack itemStack) {
        super(player);
        this.blockClicked = blockClicked;
        this.itemStack = itemStack;
    }
    public org.bukkit.block.Block getBlockClicked() { return blockClicked; }
    /** The filled bucket the player gets. */
    public org.bukkit.inventory.ItemStack getItemStack() { return itemStack; }
    public void setItemStack(org.bukkit.inventory.ItemStack itemStack) { this.itemStack = itemStack; }
}
