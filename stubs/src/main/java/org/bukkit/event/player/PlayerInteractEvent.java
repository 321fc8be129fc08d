// Stand-in for the Bukkit/Paper server API: PlayerInteractEvent, a player clicking the air or a block with one hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    protected Action action;
    protected ItemStack item;
    protected Block blockClicked;
    protected BlockFace blockFace;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace, EquipmentSlot hand) {
        super(who);
        this.action = action;
        this.item = item;
        this.blockClicked = clickedBlock;
        this.blockFace = clickedFace;
        this.hand = hand;
    }

    public Action getAction() { return action; }

    /** The stack in the hand used, null for an empty hand. */
    public ItemStack getItem() { return item; }

    public Block getClickedBlock() { return blockClicked; }

    public BlockFace getBlockFace() { return blockFace; }

    /** The hand used, null for a physical action. */
    public EquipmentSlot getHand() { return hand; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }

    private Result useClickedBlock = Result.DEFAULT;

    private Result useItemInHand = Result.DEFAULT;

    /** DENY once the event is cancelled. */
    public Result useInteractedBlock() { return cancelled ? Result.DENY : useClickedBlock; }

    public void setUseInteractedBlock(Result useInteractedBlock) { this.useClickedBlock = useInteractedBlock; }

    public Result useItemInHand() { return useItemInHand; }

    public void setUseItemInHand(Result useItemInHand) { this.useItemInHand = useItemInHand; }
}
