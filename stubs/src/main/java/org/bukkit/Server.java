// Stand-in for the Bukkit/Paper server API: Server, the running server, with the members the plugin calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Logger getLogger();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    java.util.Collection<? extends org.bukkit.entity.Player> getOnlinePlayers();
    org.bukkit.entity.Player getPlayer(String name);
    java.util.List<World> getWorlds();
    World getWorld(String name);
    OfflinePlayer getOfflinePlayer(String name);
    /** The command plugin.yml declares under this name or alias, null when none does. */
    org.bukkit.command.PluginCommand getPluginCommand(String name);
    boolean dispatchCommand(org.bukkit.command.CommandSender sender, String commandLine);
}
