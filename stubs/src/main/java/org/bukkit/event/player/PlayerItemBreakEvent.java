// Stand-in for the Bukkit/Paper server API: PlayerItemBreakEvent, a player's item breaking from lost durability.
package org.bukkit.event.player;

import org.bukkit.inventory.ItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerItemBreakEvent extends PlayerEvent  {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack brokenItem;

    public PlayerItemBreakEvent(Player player, ItemStack brokenItem) {
        super(player);
        this.brokenItem = brokenItem;
    }

    public ItemStack getBrokenItem() { return brokenItem; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
