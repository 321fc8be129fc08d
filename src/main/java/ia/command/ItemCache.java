package ia.command;

/**
 * Empties the plugin's item caches when the plugin is disabled: the trade windows already rewritten
 * for custom items.
 */
public class ItemCache
{
    public static void clear()
    {
        MerchantRecipeCache.recipeCache.invalidateAll();
        MerchantCacheHolder.processedPlayers.invalidateAll();
    }
}
