// Stand-in for the Bukkit/Paper server API: PlayerDeathEvent, a player having died.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends EntityDeathEvent {
    private static final HandlerList handlers = new HandlerList();

    private final java.util.List<org.bukkit.inventory.ItemStack> itemsToKeep = new java.util.ArrayList<>();
    public PlayerDeathEvent(Player player) {
        super(player);
    }
    /** The player's items that stay in the inventory after death (they are not among the drops). */
    public java.util.List<org.bukkit.inventory.ItemStack> getItemsToKeep() { return itemsToKeep; }

    @Override public Player getEntity() { return (Player) entity; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
