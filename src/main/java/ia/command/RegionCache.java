/*
 * Keeps BlockDataStore regions in the inherited regions map, keyed by hash, and hands each loaded
 * chunk's region to ChunkLoadHandler. A timer every 26 * 50 = 1300 ticks asks each cached region
 * to save and unload, and drops it from the map only when the result is SAVED. World saves and
 * unloads write that world's regions through saveWorldRegions, and savedWorlds lets the save event
 * that follows an unload be skipped. Listeners are registered in the constructor, so nothing else
 * is needed to start them.
 */
package ia.command;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import dev.lone.itemsadder.Core.OtherPlugins.AdvancedSlimePaperWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;

public class RegionCache extends RegionCacheBase<BlockDataStore> implements Listener
{
    /**
     * Holds world names unloaded in the last 30 seconds; the byte value is only a marker.
     */
    Cache<String, Byte> savedWorlds = CacheBuilder.newBuilder().
            expireAfterWrite(30, TimeUnit.SECONDS).
            build();

    public RegionCache(Plugin plugin, String storageKey)
    {
        super(plugin, storageKey);
        EventBus.register(this, plugin);
        final int saveEveryTicks = 26 * 50;
        Scheduler.runTimer(delayedEventBukkitRunnable -> {
            Iterator<Map.Entry<Integer, BlockDataStore>> it = this.regions.entrySet().iterator();
            while (it.hasNext())
            {
                BlockDataStore region = it.next().getValue();
                // Any other result keeps the region cached for the next pass, and a thrown error
                // is logged without removing it.
                try
                {
                    RegionSaveResult result = region.saveAndUnload();
                    switch (result)
                    {
                        case SAVED:
                            it.remove();
                            break;
                        default:
                    }
                } catch (Throwable e)
                {
                    ConsoleLog.error("Error saving region file: " + region.describe(), e);
                }
            }
        }, saveEveryTicks, saveEveryTicks);
    }

    @Override
    public BlockDataStore getOrCreate(World world, int chunkX, int chunkZ)
    {
        BlockDataStore region;
        // The chunk hash groups chunks by region, so it equals the region's own hash.
        final int chunkHash = BlockDataStore.chunkHash(world, chunkX, chunkZ);
        if (!this.hasRegion(chunkHash))
        {
            region = loadRegion(world, chunkX, chunkZ, null);
            if (region != null)
            {
                this.regions.put(region.hash, region);
                region.loadChunk(chunkX, chunkZ, false);
            }
        } else
        {
            region = this.regions.get(chunkHash);
        }

        return region;
    }

    @Override
    public BlockDataStore findRegion(World world, int chunkX, int chunkZ)
    {
        BlockDataStore region;
        final int regionHash = BlockDataStore.chunkHash(world, chunkX, chunkZ);
        if (!this.hasRegion(regionHash))
        {
            region = createRegion(world, chunkX, chunkZ);
            if (region != null)
            {
                this.regions.put(region.hash, region);
            }
        }
        else
        {
            region = this.regions.get(regionHash);
        }

        return region;
    }

    public BlockDataStore getRegionOfChunk(Chunk chunk)
    {
        return getOrCreate(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public BlockDataStore getRegionOfBlock(Block block)
    {
        // Shifting by 4 turns block coordinates into chunk coordinates and floors negatives: x 17
        // gives 1, x -1 gives -1.
        return getOrCreate(block.getWorld(), block.getX() >> 4, block.getZ() >> 4);
    }

    @EventHandler
    private void onWorldSave(WorldSaveEvent event)
    {
        if (savedWorlds.getIfPresent(event.getWorld().getName()) != null)
        {
            // Skip the save event that follows a world unload; the unload already handled it.
            savedWorlds.invalidate(event.getWorld().getName());
            return;
        }
        saveWorldRegions(event.getWorld(), true, false);
    }

    @EventHandler
    private void onWorldUnload(WorldUnloadEvent event)
    {
        // Marks the world before saving, so a WorldSaveEvent that follows within 30 seconds is
        // skipped once.
        savedWorlds.put(event.getWorld().getName(), (byte) 0);
        saveWorldRegions(event.getWorld(), false, true);
    }

    @EventHandler(priority = EventPriority.LOW)
    private void onChunkLoad(ChunkLoadEvent event)
    {

        Chunk chunk = event.getChunk();
        BlockDataStore region = getRegionOfChunk(chunk);
        if (region == null)
        {
            ConsoleLog.warn("Failed to load chunk (region is null). " + chunk.getX() + " | " + chunk.getZ());
            return;
        }
        if (!AdvancedSlimePaperWrapper.isSlimeWorld(chunk.getWorld()))
        {
            Scheduler.runSync(() -> ChunkLoadHandler.handleChunkLoad(event, region));
        }
    }
}
