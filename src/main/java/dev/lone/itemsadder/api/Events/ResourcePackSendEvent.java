package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/** Called when a resource pack is sent to a player, ours or another plugin's. */
public class ResourcePackSendEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final String url;
    private final String hash;
    private final boolean isOwnPack;

    public ResourcePackSendEvent(Player player, String url, String hash, boolean isOwnPack) {
        super(player);
        this.url = url;
        this.hash = hash;
        this.isOwnPack = isOwnPack;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public boolean isOwnPack() {
        return isOwnPack;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
