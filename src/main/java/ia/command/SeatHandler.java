package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.plugin.Plugin;

/**
 * Unseats players from the SitManager seats: when they get off the seat and when the entity they
 * sat on dies.
 */
public class SeatHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public SeatHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    private void onDismount(EntityDismountEvent event)
    {
        if (event.getEntity() instanceof Player player && SitManager.getInstance().isSitting(player))
            SitManager.getInstance().unsitPlayer(player);
    }

    @EventHandler
    private void onDeath(EntityDeathEvent event)
    {
        SitManager.getInstance().onSeatEntityRemoved(event.getEntity());
    }
}
