package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's packet listener of one load, registered while it lasts.
 */
public class PacketHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public PacketHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }
}
