// Stand-in for the Bukkit/Paper server API: FurnaceBurnEvent, a furnace about to burn a fuel item, with the members the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceBurnEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack fuel;
    private int burnTime;
    private boolean burning = true;
    private boolean cancelled;

    public FurnaceBurnEvent(Block furnace, ItemStack fuel, int burnTime) {
        super(furnace);
        this.fuel = fuel;
        this.burnTime = burnTime;
    }

    public ItemStack getFuel() { return fuel; }

    public int getBurnTime() { return burnTime; }

    public void setBurnTime(int burnTime) { this.burnTime = burnTime; }

    public boolean isBurning() { return burning; }

    public void setBurning(boolean burning) { this.burning = burning; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
