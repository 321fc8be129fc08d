package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's mining listener of one load, registered while it lasts.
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
}
