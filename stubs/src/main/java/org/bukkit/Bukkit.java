// Stand-in for the Bukkit/Paper server API: Bukkit, the static entry to the running server, with the members the plugin calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInBlockData;

public final class Bukkit {
    /** The stand-in server reports this game version, so the 1.21.1 implementations run. */
    public static final String MINECRAFT_VERSION = "1.21.1";

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Set once, by the server as it starts. */
    public static void setServer(Server server) {
        if (Bukkit.server != null) {
            throw new UnsupportedOperationException("Cannot redefine singleton Server");
        }
        Bukkit.server = server;
    }

    public static String getMinecraftVersion() { return MINECRAFT_VERSION; }

    public static Logger getLogger() { return server.getLogger(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static BlockData createBlockData(Material material) { return new StandInBlockData(material); }
}
