/*
 * Cancellable event carrying a player, an item stack and a held-slot index, created as an
 * asynchronous Bukkit event.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayerHeldItemEvent extends Event implements Cancellable {
    private final ItemStack itemStack;
    private final int heldSlot;
    private final Player player;
    private boolean cancelled = false;
    private static final HandlerList handlerList = new HandlerList();

    public PlayerHeldItemEvent(Player player, ItemStack itemStack, int heldSlot) {
        // true marks the event as asynchronous, and Bukkit rejects firing such an event from the
        // main server thread.
        super(true);
        this.player = player;
        this.itemStack = itemStack;
        this.heldSlot = heldSlot;
    }

    /**
     * Takes the main-hand stack and held slot from the player's inventory when the event is built,
     * not when listeners run.
     */
    public PlayerHeldItemEvent(Player player) {
        this(player, player.getInventory().getItemInMainHand(), player.getInventory().getHeldItemSlot());
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getHeldSlot() {
        return heldSlot;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean value) {
        cancelled = value;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }
}
