package ia.command;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.Plugin;

/**
 * Core's explosion listener of one load, registered while it lasts: an explosion leaves a custom
 * block with no_explosion in place and breaks any other custom block as a custom block.
 */
public class ExplosionListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public ExplosionListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    void onEntityExplode(EntityExplodeEvent event)
    {
        explode(event.blockList());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    void onBlockExplode(BlockExplodeEvent event)
    {
        explode(event.blockList());
    }

    /**
     * Custom blocks leave the list: the server would drop their vanilla block. A broken one drops
     * its item and its stored entry is cleared; hidden holds no_explosion (see ItemLoader).
     */
    private void explode(List<Block> blocks)
    {
        blocks.removeIf(block -> core.findCustomBlock(block, customBlock -> {
            if (customBlock.hidden)
                return;
            ItemDropper.dropFor(block.getLocation(), customBlock);
            core.getBlockData(block).setCustomBlockFlags(block, true, false);
        }));
    }
}
