/*
 * Carries a cancellable, synchronous Bukkit event about a player acting on a block. It holds the
 * player, the block, a PlaceableBlock action and a BlockDataStore, plus enabled and consumed flags
 * for listeners to set and read.
 */
package ia.command;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PlayerBlockInteractEvent extends Event implements Cancellable {

    Player player;
    Block block;
    PlaceableBlock action;
    /**
     * Final with no setter, unlike player, block and action, which listeners may replace.
     */
    final BlockDataStore info;
    /**
     * One HandlerList is shared by every instance; Bukkit reaches it through the static
     * getHandlerList, so both getters must return this same object.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean isCancelled;
    /**
     * Starts true while consumed starts false; this class only stores the flags and never acts on
     * them.
     */
    private boolean enabled = true;
    private boolean consumed;

    public PlayerBlockInteractEvent(Player player, Block block, PlaceableBlock action, BlockDataStore info) {
        // Passing false marks the event as synchronous, so it has to be fired from the main server
        // thread.
        super(false);
        this.player = player;
        this.block = block;
        this.action = action;
        this.isCancelled = false;
        this.info = info;
    }

    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return this.isCancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        this.isCancelled = b;
    }

    @NotNull
    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public PlaceableBlock getAction() {
        return action;
    }

    public void setAction(PlaceableBlock action) {
        this.action = action;
    }

    public BlockDataStore getInfo() {
        return info;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
