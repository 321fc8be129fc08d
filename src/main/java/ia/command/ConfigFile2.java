package ia.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;

import lombok.SneakyThrows;
import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.parser.ParserException;

/**
 * A reloadable {@link FileConfiguration}
 */
public class ConfigFile2 {

    final Plugin plugin;
    private FileConfiguration config;
    private final String path;
    private final File file;
    private String relativePath;
    private boolean loaded;
    private boolean modified;

    /**
     * Tries to load the file
     *
     * @return The file, or null if failed loading it
     */
    public static ConfigFile2 load(Plugin plugin, String path) {
        try {
            // the constructor throws it without declaring it
            if (false) {
                throw new FileNotFoundException();
            }
            // Errors are shown, and the default path separator is used.
            ConfigFile2 h = new ConfigFile2(plugin, true, path, true, null);
            // A file that exists but fails to parse still builds an object, so loaded must be
            // checked.
            if (!h.isLoaded()) {
                return null;
            }

            return h;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Loads the file
     *
     * @param inDataFolder if the file is in the plugin's folder
     * @param path         Relative if {@code inDataFolder} is true, absolute if not
     * @param showError    if the message error is shown if exists
     * @throws FileNotFoundException if the file at that path doesn't exist. <b>Note: if the file exists but has bad yml style, this will
     *                               <b>not</b> be thrown</b>
     * @see ConfigFile2#load(Plugin, String)
     */
    @SneakyThrows
    public ConfigFile2(Plugin plugin, boolean inDataFolder, String path, boolean showError, @Nullable Character pathSeparator) {
        this.plugin = plugin;
        if (inDataFolder) {
            // Relative to the data folder, e.g. "lang/en.yml" becomes "<dataFolder>/lang/en.yml".
            this.relativePath = path;
            this.path = plugin.getDataFolder() + File.separator + path;
        } else {
            // Removing the data folder prefix leaves a leading separator, e.g. "/lang/en.yml";
            // paths outside the folder stay whole.
            this.relativePath = path.replace(plugin.getDataFolder().getAbsolutePath(), "");
            this.path = path;
        }
        // Backslashes become forward slashes so the relative path reads the same on every
        // platform.
        relativePath = relativePath.replace("\\", "/"); // Fix relative path
        // Thrown undeclared through SneakyThrows; load catches it and returns null.
        if (!new File(this.path).exists()) {
            throw new FileNotFoundException();
        }
        this.file = new File(this.path);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        try {
            this.config = loadYaml(file, pathSeparator);
            this.loaded = true;
        } catch (InvalidConfigurationException | ParserException e) {
            Bukkit.getLogger().log(Level.WARNING, "Cannot load file: " + this.relativePath);

            if (showError) {
                e.printStackTrace();
            } else {
                // With showError off, only the message is logged instead of the whole stack trace.
                ConsoleLog.log("Error: " + e.getMessage());
            }

            this.loaded = false;
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load file: " + this.relativePath);
            e.printStackTrace();
            this.loaded = false;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @return true if the config has been modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Serializes a file into a {@link YamlConfiguration}
     */
    @NotNull
    public static YamlConfiguration loadYaml(@NotNull File file, @Nullable Character pathSeparator) throws IOException, InvalidConfigurationException {
        Validate.notNull(file, "File cannot be null");

        YamlConfiguration configuration = new YamlConfiguration();

        // A custom separator must be set before load so keys are split by it.
        if (pathSeparator != null) {
            configuration.options().pathSeparator(pathSeparator);
        }

        try {
            // A missing file is ignored here, so an empty configuration is returned instead.
            configuration.load(file);
        } catch (FileNotFoundException e) {
            // ignored
        }

        return configuration;
    }

    /**
     * @return The {@link File} associated to this config
     */
    public File getFile() {
        return file;
    }

    /**
     * Reloads the {@link FileConfiguration}
     */
    public void reload() {
        // This reload ignores the separator given at construction, uses the default one, and does
        // not reset loaded or modified.
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    /**
     * @return The {@link FileConfiguration}, the underlying configuration
     */
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * @return The complete path of the file
     */
    public String getPath() {
        return path;
    }

    /**
     * @return The relative path of the file (from the plugin folder)
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Sets a value in the configuration
     */
    public void set(String path, Object value) {
        this.config.set(path, value);
        // Marks the config modified so saveIfModified writes it.
        this.modified = true;
    }

    /**
     * Saves the file if it has been modified
     */
    public void saveIfModified() {
        // Nothing clears modified, so once set every later call saves.
        if (!this.modified) {
            return;
        }
        save();
    }

    /**
     * Saves the file
     */
    public void save() {
        // Save failures only print a trace; callers are not told.
        try {
            this.config.save(this.file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveTo(File file) {
        try {
            this.config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if a value is present at that path
     */
    public boolean contains(String path) {
        return this.config.contains(path);
    }

    /**
     * Removes a value at that path
     */
    public void remove(String path) {
        this.config.set(path, null);
        this.modified = true;
    }

    /**
     * @return The value at that path or the default value if it isn't present
     */
    public Object getOrDefault(String path, Object defaultValue) {
        // contains is checked first so a stored value is returned even when it equals the default.
        if (this.contains(path)) {
            return this.config.get(path);
        }

        return defaultValue;
    }

    /**
     * Gets a String value
     */
    public String getString(String path) {
        return this.config.getString(path);
    }

    /**
     * Gets a String value or the default value
     */
    public String getStringOrDefault(String path, String defaultValue) {
        if (!this.contains(path)) {
            return defaultValue;
        }

        return this.config.getString(path);
    }

    /**
     * Gets an int value
     */
    public int getInt(String path) {
        return this.config.getInt(path);
    }

    /**
     * Gets an int value or the default value
     */
    public int getIntOrDefault(String path, int defaultValue) {
        if (this.contains(path)) {
            return this.config.getInt(path);
        }

        return defaultValue;
    }

    /**
     * Gets a double value or the default value
     */
    public double getDoubleOrDefault(String path, double defaultValue) {
        if (this.contains(path)) {
            return this.config.getDouble(path);
        }

        return defaultValue;
    }

    /**
     * Gets a float value or the default value
     */
    public float getFloatOrDefault(String path, float defaultValue) {
        if (this.contains(path)) {
            // Stored as double and narrowed, so precision beyond float is lost.
            return (float) this.config.getDouble(path);
        }

        return defaultValue;
    }

    public float getFloat(String path) {
        return getFloatOrDefault(path, 0f);
    }

    /**
     * Gets a boolean value
     */
    public boolean getBoolean(String path) {
        return this.config.getBoolean(path);
    }

    /**
     * Gets a boolean value or the default value
     */
    public Boolean getBooleanOrDefault(String path, Boolean defaultValue) {
        // The Boolean type lets callers pass null as the default.
        if (this.contains(path)) {
            return this.config.getBoolean(path);
        }

        return defaultValue;
    }

    public char getPathSeparator() {
        return getConfig().options().pathSeparator();
    }

}
