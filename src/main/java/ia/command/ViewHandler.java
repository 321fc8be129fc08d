package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's view handler of one load, registered while it lasts.
 */
public class ViewHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public ViewHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }
}
