package ia.command;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the region stores of every world, keyed by region hash. Each store is a file
 * r.REGIONX.REGIONZ.pregion in the world folder's storage folder; a region spans 32×32 chunks.
 */
public abstract class RegionCacheBase<T extends BlockDataStore>
{
    private volatile boolean saving;
    protected final Plugin plugin;
    protected final String storageKey;
    public final Map<Integer, T> regions = new ConcurrentHashMap<>();

    public RegionCacheBase(Plugin plugin, String storageKey)
    {
        this.plugin = plugin;
        this.storageKey = storageKey;
    }

    public abstract T getOrCreate(World world, int chunkX, int chunkZ);

    public abstract T findRegion(World world, int chunkX, int chunkZ);

    public boolean hasRegion(int hash)
    {
        return regions.containsKey(hash);
    }

    File regionFile(World world, int chunkX, int chunkZ)
    {
        File folder = new File(world.getWorldFolder(), plugin.getName().toLowerCase() + storageKey);
        return new File(folder, "r." + (chunkX >> 5) + "." + (chunkZ >> 5) + ".pregion");
    }

    /**
     * Opens the store of the region holding the chunk, from the given file or else from the
     * default one. Null when it cannot be opened.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public T loadRegion(World world, int chunkX, int chunkZ, @Nullable File file)
    {
        if (file == null)
            file = regionFile(world, chunkX, chunkZ);
        try
        {
            return (T) new BlockDataStore(file, world);
        }
        catch (IOException e)
        {
            ConsoleLog.error("Failed to load region file: " + file.getAbsolutePath(), e);
            return null;
        }
    }

    @Nullable
    public T createRegion(World world, int chunkX, int chunkZ)
    {
        return loadRegion(world, chunkX, chunkZ, regionFile(world, chunkX, chunkZ));
    }

    public T getRegionAt(Location location)
    {
        return getOrCreate(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    /**
     * Saves the world's regions; unloading also closes them and drops them from the cache.
     */
    public void saveWorldRegions(World world, boolean save, boolean unload)
    {
        saving = true;
        Iterator<T> it = regions.values().iterator();
        while (it.hasNext())
        {
            T region = it.next();
            if (!region.world.equals(world))
                continue;
            if (save || unload)
                region.saveRegion(unload);
            if (unload)
                it.remove();
        }
        saving = false;
    }

    /** Whether regions are being written right now. */
    public boolean isSaving()
    {
        return saving;
    }

    /**
     * Saves and closes every region. The cache itself stays usable, so a reload loads them again.
     */
    public void unload(boolean reload)
    {
        saving = true;
        for (T region : regions.values())
            region.saveRegion(true);
        regions.clear();
        saving = false;
    }
}
