// Stand-in for the Bukkit/Paper server API: JavaPlugin, the base of a plugin's main class. The server
// names the description, jar and data folder (prepare) before it creates the main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final List<JavaPlugin> PLUGINS = new CopyOnWriteArrayList<>();
    private static PluginDescriptionFile nextDescription;
    private static File nextFile;
    private static File nextDataFolder;

    private final PluginDescriptionFile description;
    private final File file;
    private final File dataFolder;
    private final Logger logger;
    private boolean enabled;

    protected JavaPlugin() {
        if (nextDescription == null) {
            throw new IllegalStateException("JavaPlugin requires the server to load it");
        }
        this.description = nextDescription;
        this.file = nextFile;
        this.dataFolder = nextDataFolder;
        this.logger = Logger.getLogger(description.getName());
        nextDescription = null;
        PLUGINS.add(this);
    }

    /** Called by the server right before it creates the plugin's main class. */
    public static void prepare(PluginDescriptionFile description, File file, File dataFolder) {
        nextDescription = description;
        nextFile = file;
        nextDataFolder = dataFolder;
    }

    /** The plugin whose class loader loaded the class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        for (JavaPlugin p : PLUGINS) {
            if (p.getClass().getClassLoader() == clazz.getClassLoader()) {
                return p;
            }
        }
        throw new IllegalArgumentException(clazz + " is not provided by a plugin");
    }

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public boolean isEnabled() { return enabled; }
    protected File getFile() { return file; }

    /** The plugin's command of plugin.yml, by name or alias; null when it belongs to no command of this plugin. */
    public org.bukkit.command.PluginCommand getCommand(String name) {
        org.bukkit.command.PluginCommand command = org.bukkit.Bukkit.getServer().getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Called by the server: onEnable when enabled, onDisable when disabled. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
