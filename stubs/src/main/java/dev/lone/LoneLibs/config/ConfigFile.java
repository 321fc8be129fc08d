// Stand-in for the maker's companion library: ConfigFile, a YAML file of the plugin kept in memory and saved on demand, with the members the plugin calls.
package dev.lone.LoneLibs.config;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import dev.lone.LoneLibs.chat.Msg;

public class ConfigFile {
    private final File file;
    private final YamlConfiguration config = new YamlConfiguration();

    /** path is relative to the plugin's data folder when inDataFolder is set; a missing file starts empty. */
    public ConfigFile(Plugin plugin, Msg msg, boolean inDataFolder, String path, boolean showError) {
        this.file = inDataFolder ? new File(plugin.getDataFolder(), path) : new File(path);
        if (file.exists()) {
            try {
                config.load(file);
            } catch (Exception e) {
                if (showError) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Set<String> getSectionKeys(String path) {
        ConfigurationSection section = path.isEmpty() ? config : config.getConfigurationSection(path);
        return section == null ? Set.of() : section.getKeys(false);
    }

    public void set(String path, Object value) { config.set(path, value); }

    public void remove(String path) { config.set(path, null); }

    public String getString(String path) { return config.getString(path); }

    public void save() {
        try {
            file.getParentFile().mkdirs();
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
