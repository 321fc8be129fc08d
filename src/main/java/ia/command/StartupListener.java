package ia.command;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * The listener registered at the start of enabling, before any content loads.
 */
public class StartupListener implements Listener
{
    final Plugin plugin;

    public StartupListener(Plugin plugin)
    {
        this.plugin = plugin;
    }
}
