package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's interact listener, created on every load.
 */
public class InteractListener implements Lifecycle
{
    final Plugin plugin;

    public InteractListener(Plugin plugin)
    {
        this.plugin = plugin;
    }
}
