package ia.command;

import dev.lone.itemsadder.Permissions;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;

/**
 * Core's mining listener of one load, registered while it lasts: a custom block whose item sets
 * permission_suffix.break is mined only by players who have that permission, and, with
 * blocks.cancel-break-wrong-tool on, only with a tool its break_tools lists allow.
 */
public class MiningListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public MiningListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event)
    {
        if (EventBus.isIgnored(event))
            return;
        // getBreakSound holds the break permission (see ItemLoader's permission_suffix.break).
        core.findCustomBlock(event.getBlock(), block -> {
            if (!Permissions.hasPermission(event.getPlayer(), block.getBreakSound()))
                event.setCancelled(true);
            // break_tools_whitelist/blacklist are held in the place lists (see ItemLoader).
            if (Config.cancelWrongToolBreakEnabled && !block.canPlaceWith(event.getPlayer().getItemInHand()))
                event.setCancelled(true);
        });
    }
}
