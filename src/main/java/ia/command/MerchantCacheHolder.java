/*
 * Lazily resolves the MerchantRecipeCache implementation for the running version. It also holds a
 * cache of players whose trade packet was processed, and each entry expires 30 minutes after it is
 * written.
 */
package ia.command;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public final class MerchantCacheHolder {
    public MerchantRecipeCache handler;

    MerchantCacheHolder() {
        handler = ConstructorFinder.getImplementation(MerchantRecipeCache.class);
    }
    static MerchantCacheHolder instance;
    public static Cache<Player, Boolean> processedPlayers = CacheBuilder.newBuilder().expireAfterWrite(30L, TimeUnit.MINUTES).build();
    public static MerchantRecipeCache getHandler() {
        // The holder is rebuilt when none exists or when the last lookup gave null, so a failed
        // lookup is tried again on the next call.
        if (instance == null || instance.handler == null) instance = new MerchantCacheHolder();

        return instance.handler;
    }
}
