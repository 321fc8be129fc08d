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

    public static org.bukkit.plugin.ServicesManager getServicesManager() { return standin.StandInServicesManager.INSTANCE; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    /** Runs the command line (without slash) as the sender; false when no command has that name. */
    public static boolean dispatchCommand(org.bukkit.command.CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }

    public static BlockData createBlockData(Material material) { return new StandInBlockData(material); }

    /** Throws IllegalStateException when a recipe with the same key exists. */
    public static boolean addRecipe(org.bukkit.inventory.Recipe recipe) { return standin.StandInRecipes.add(recipe); }

    public static boolean removeRecipe(NamespacedKey key) { return standin.StandInRecipes.remove(key); }

    public static java.util.Iterator<org.bukkit.inventory.Recipe> recipeIterator() { return standin.StandInRecipes.all().iterator(); }

    /** The recipes whose result is of the item's material. */
    public static java.util.List<org.bukkit.inventory.Recipe> getRecipesFor(org.bukkit.inventory.ItemStack item) {
        return standin.StandInRecipes.all().stream().filter(r -> r.getResult().getType() == item.getType()).toList();
    }

    public static org.bukkit.inventory.Recipe getRecipe(NamespacedKey key) { return standin.StandInRecipes.get(key); }

    public static java.util.Collection<? extends org.bukkit.entity.Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static org.bukkit.entity.Player getPlayer(String name) { return server.getPlayer(name); }

    public static org.bukkit.inventory.Merchant createMerchant(String title) { return new standin.StandInMerchant(title); }
    public static java.util.List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static org.bukkit.boss.BossBar createBossBar(String title, org.bukkit.boss.BarColor color, org.bukkit.boss.BarStyle style, org.bukkit.boss.BarFlag... flags) { return createBossBar(title, color, style); }
    public static org.bukkit.boss.BossBar createBossBar(String title, org.bukkit.boss.BarColor color, org.bukkit.boss.BarStyle style) { return new standin.StandInBossBar(null, title, color, style); }
    public static org.bukkit.boss.KeyedBossBar createBossBar(NamespacedKey key, String title, org.bukkit.boss.BarColor color, org.bukkit.boss.BarStyle style) { return standin.StandInBossBar.create(key, title, color, style); }
    public static org.bukkit.boss.KeyedBossBar getBossBar(NamespacedKey key) { return standin.StandInBossBar.get(key); }
    public static boolean removeBossBar(NamespacedKey key) { return standin.StandInBossBar.remove(key); }
    /** The block data written as minecraft:name[state=value,...]. */
    public static BlockData createBlockData(String data) { return StandInBlockData.parse(data); }
}
