package ia.command;

import org.bukkit.Location;

/**
 * Answers whether a location lies in a region whose custom-block store is loaded.
 */
public class RegionManager implements Lifecycle
{
    private static RegionManager instance;

    public static RegionManager getInstance()
    {
        if (instance == null)
            instance = new RegionManager();
        return instance;
    }

    public boolean isInRegion(Location location)
    {
        RegionCache cache = Core.getInstance().regionCache;
        return cache != null && cache.hasRegion(BlockDataStore.chunkHash(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4));
    }
}
