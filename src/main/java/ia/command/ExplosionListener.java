package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's explosion listener of one load, registered while it lasts.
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
}
