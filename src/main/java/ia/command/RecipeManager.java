/*
 * Rebuilds the world-generation populators and decorators from the cached config files, and tears
 * them down again. reload first unregisters the old world listener and empties every populator
 * list, then creates a new WorldListener. It loads block, tree, surface and cave configs from each
 * file, then calls generateFeatures on each populator. The helpers below are shared with
 * WorldListener for loading and unloading single worlds.
 */
package ia.command;

import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.event.Listener;

public class RecipeManager implements Listener
{
    /**
     * Only one listener is kept; reload unregisters the previous one before replacing it.
     */
    static WorldListener worldListener;

    public static void reload()
    {
        unregister();
        worldListener = new WorldListener();

        for (ConfigAccessor idCache : Core.getInstance().getCachedFiles())
        {
            BlockPopulator2.loadFromConfig(idCache);
            TreeType2.loadFromConfig(idCache);
            SurfaceDecorator2.loadFromConfig(idCache);
            CaveDecorator2.loadFromConfig(idCache);
        }

        initAll(WorldBlockPopulator.worldPopulators);
        initAll(TreePopulator.instances);
        initAll(SurfaceDecorator.instances);
        initAll(CaveDecorator.instances);
    }

    public static void unregister()
    {
        if(worldListener !=null)
        {
            EventBus.unregister(worldListener);
        }

        unloadAll(WorldBlockPopulator.worldPopulators);
        unloadAll(TreePopulator.instances);
        unloadAll(SurfaceDecorator.instances);
        unloadAll(CaveDecorator.instances);
    }

    static <T extends PopulatorBase<?>> void unloadAll(List<T> list)
    {
        // removeIf with a predicate that is always true clears each populator's entries and then
        // empties the list.
        list.removeIf(populator ->
        {
            populator.clearEntries();
            return true;
        });
    }
    static <T extends PopulatorBase<?>> void initAll(List<T> list)
    {
        list.forEach(PopulatorBase::generateFeatures);
    }

    static <T extends SpawnConfig<T>> void loadWorldComponents(World world, Map<String, T> populatorSpawnConfigs)
    {
        // Each config's addToWorld gets the world together with that same config.
        populatorSpawnConfigs.forEach((s, config) -> config.addToWorld(world, config));
    }

    static void unloadWorldComponents(World world, List<? extends PopulatorBase<?>> populators)
    {
        // Only populators bound to the unloaded world are cleared and removed; the others stay in
        // the list.
        populators.removeIf(generatorBase ->
        {
            if(!world.equals(generatorBase.getWorld()))
            {
                return false;
            }
            generatorBase.clearEntries();
            return true;
        });
    }
}
