/*
 * Keeps world-generation populators in step with worlds as they load and unload, using
 * RecipeManager's helpers. On load it adds every block, tree, surface and cave config to the new
 * world; on unload it clears and removes the populators tied to that world.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldListener implements Listener
{
    /**
     * Registers itself on construction; RecipeManager.reload creates it after unregistering the
     * previous listener.
     */
    WorldListener()
    {
        EventBus.register(this, Main.getPlugin2());
    }

    @EventHandler
    private void onWorldLoad(WorldLoadEvent e)
    {
        RecipeManager.loadWorldComponents(e.getWorld(), BlockPopulator2.populators);
        RecipeManager.loadWorldComponents(e.getWorld(), TreeType2.treePopulators);
        RecipeManager.loadWorldComponents(e.getWorld(), SurfaceDecorator2.surfaceDecorators);
        RecipeManager.loadWorldComponents(e.getWorld(), CaveDecorator2.decorators);
    }

    @EventHandler
    private void onWorldUnload(WorldUnloadEvent e)
    {
        RecipeManager.unloadWorldComponents(e.getWorld(), WorldBlockPopulator.worldPopulators);
        RecipeManager.unloadWorldComponents(e.getWorld(), TreePopulator.instances);
        RecipeManager.unloadWorldComponents(e.getWorld(), SurfaceDecorator.instances);
        RecipeManager.unloadWorldComponents(e.getWorld(), CaveDecorator.instances);
    }
}
