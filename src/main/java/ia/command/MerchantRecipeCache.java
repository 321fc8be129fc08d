/*
 * Contract for handling merchant trade packets. All implementations share one static per-player
 * cache of trade window state, and each entry expires 30 minutes after it is written.
 */
package ia.command;

import com.comphenix.protocol.events.PacketEvent;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public interface MerchantRecipeCache {
    public static Cache<Player, TradeWindowState> recipeCache = CacheBuilder.newBuilder().expireAfterWrite(30L, TimeUnit.MINUTES).build();
    default void clearPlayer(Player player_requested) {
        recipeCache.invalidate(player_requested);
    }
    /**
     * The default throws, so a version implementation must override this before it can handle
     * packets.
     */
    default void handleTradePacket(PacketEvent event) {
        throw new RuntimeException("Not implemented!");
    }
}
