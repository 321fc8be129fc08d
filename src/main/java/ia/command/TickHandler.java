package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's tick handler of one load, started once the contents are loaded.
 */
public class TickHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;
    boolean started;

    public TickHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    public void start()
    {
        started = true;
    }
}
