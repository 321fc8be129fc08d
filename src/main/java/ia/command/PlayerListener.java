package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * The plugin's player listener, registered once the contents start loading.
 */
public class PlayerListener implements Lifecycle
{
    public void register(Plugin plugin)
    {
        EventBus.register(this, plugin);
    }
}
