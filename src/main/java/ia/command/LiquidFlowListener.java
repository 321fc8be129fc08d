package ia.command;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.plugin.Plugin;

/**
 * Water flowing out of a custom liquid carries the liquid to the block it reaches.
 */
public class LiquidFlowListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public LiquidFlowListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFlow(BlockFromToEvent event)
    {
        if (event.getBlock().getType() != Material.WATER)
            return;
        String liquidId = core.getBlockData(event.getBlock()).getFlaggedBlockName(event.getBlock());
        if (liquidId != null)
            LiquidListener.pour(core, event.getToBlock(), liquidId);
    }
}
