package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's drop listener of one load, registered while it lasts.
 */
public class DropListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public DropListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }
}
