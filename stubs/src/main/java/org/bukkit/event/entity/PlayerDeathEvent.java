// Stand-in for the Bukkit/Paper server API: PlayerDeathEvent, a player having died.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends EntityDeathEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override public Player getEntity() { return (Player) entity; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
