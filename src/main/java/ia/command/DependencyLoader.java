package ia.command;

import org.bukkit.plugin.Plugin;

/**
 * Loads the plugin's run-time dependencies before Core is built.
 */
public class DependencyLoader
{
    public static void load(Plugin plugin)
    {
    }
}
