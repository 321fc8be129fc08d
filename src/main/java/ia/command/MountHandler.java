package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Core's mount handler of one load; the mount packet listeners themselves are registered by EntityLoadHelper.
 */
public class MountHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public MountHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }
}
