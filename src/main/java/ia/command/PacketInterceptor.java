package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * The chat packet hook of one load, on which the font image and text replacers hang.
 */
public class PacketInterceptor implements Lifecycle
{
    final Plugin plugin;

    public PacketInterceptor(Plugin plugin)
    {
        this.plugin = plugin;
        EventBus.register(this, plugin);
    }
}
