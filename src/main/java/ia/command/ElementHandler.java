package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * One of the per-load handlers: a listener registered for the load and removed on reload.
 */
public class ElementHandler implements Lifecycle {
    final Plugin plugin;
    final Core core;

    public ElementHandler(Plugin plugin, Core core) {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }
}
