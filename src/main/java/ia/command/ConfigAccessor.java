package ia.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

/**
 * One YAML file of the plugin (config, language, storage cache or content file), read through the
 * ConfigSection getters over its root, and written back with set/remove/save.
 */
public class ConfigAccessor extends ConfigSection {
    final Plugin plugin;
    private final YamlConfiguration yaml;
    private final File file;
    private final String path;
    private final String relativePath;
    private final boolean readOnly;
    private boolean valid;
    private Long lastModified;

    public ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults) {
        this(plugin, inDataFolder, path, logErrors, copyDefaults, false, false, null);
    }

    public ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults, char pathSeparator) {
        this(plugin, inDataFolder, path, logErrors, copyDefaults, false, false, pathSeparator);
    }

    public ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults, boolean readOnly) {
        this(plugin, inDataFolder, path, logErrors, copyDefaults, readOnly, false, null);
    }

    public ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults, boolean readOnly, boolean warnIfMissing) {
        this(plugin, inDataFolder, path, logErrors, copyDefaults, readOnly, warnIfMissing, null);
    }

    public ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults, boolean readOnly, @Nullable Character pathSeparator) {
        this(plugin, inDataFolder, path, logErrors, copyDefaults, readOnly, false, pathSeparator);
    }

    /**
     * @param inDataFolder    path is relative to the plugin folder, else absolute
     * @param logErrors       a file that is not valid YAML is logged with its whole error
     * @param copyDefaults    the plugin jar's file of the same path creates the file when it is missing,
     *                        and fills in the keys it lacks
     * @param readOnly        save never writes the file
     * @param warnIfMissing   a missing file is logged
     * @param pathSeparator   splits the keys of a path, '.' when null
     */
    private ConfigAccessor(Plugin plugin, boolean inDataFolder, String path, boolean logErrors, boolean copyDefaults,
                           boolean readOnly, boolean warnIfMissing, @Nullable Character pathSeparator) {
        this(plugin, inDataFolder ? new File(plugin.getDataFolder(), path) : new File(path), logErrors, copyDefaults,
                readOnly, warnIfMissing, newYaml(pathSeparator));
    }

    private ConfigAccessor(Plugin plugin, File file, boolean logErrors, boolean copyDefaults, boolean readOnly,
                           boolean warnIfMissing, YamlConfiguration yaml) {
        super(yaml);
        this.plugin = plugin;
        this.yaml = yaml;
        this.file = file;
        this.path = file.getPath();
        this.relativePath = ArgUtils.relativePath(file);
        this.readOnly = readOnly;
        String resource = relativePath.replace('\\', '/');
        try {
            if (copyDefaults && !file.exists()) {
                try (InputStream in = plugin.getResource(resource)) {
                    if (in != null) {
                        file.getParentFile().mkdirs();
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            if (!file.exists() && warnIfMissing) {
                ConsoleLog.warn("Missing file: " + relativePath);
            }
            yaml.load(file);
            valid = true;
            if (copyDefaults && addMissingDefaults(resource)) {
                save();
            }
        } catch (FileNotFoundException e) {
            valid = false;
        } catch (InvalidConfigurationException | IOException e) {
            valid = false;
            if (logErrors) {
                ConsoleLog.error("Cannot load file: " + relativePath, e);
            } else {
                ConsoleLog.error("Cannot load file: " + relativePath + ". Error: " + e.getMessage());
            }
        }
    }

    private static YamlConfiguration newYaml(@Nullable Character pathSeparator) {
        YamlConfiguration yaml = new YamlConfiguration();
        if (pathSeparator != null) {
            yaml.options().pathSeparator(pathSeparator);
        }
        return yaml;
    }

    /** Sets the keys the jar's copy of the file has and this one lacks; true if any was set. */
    private boolean addMissingDefaults(String resource) throws IOException, InvalidConfigurationException {
        try (InputStream in = plugin.getResource(resource)) {
            if (in == null) {
                return false;
            }
            YamlConfiguration defaults = newYaml(yaml.options().pathSeparator());
            defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            boolean changed = false;
            for (String key : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(key) && !yaml.contains(key)) {
                    yaml.set(key, defaults.get(key));
                    changed = true;
                }
            }
            return changed;
        }
    }

    public static <T extends Enum<T>> T getEnum(ConfigurationSection section, String path, Class<T> enumClass, T def) {
        String s = section.getString(path);
        return s == null ? def : EnumParser.parseEnumOr(s.toUpperCase(), enumClass, def);
    }

    /** The first-level keys of the section at path, empty when there is none. */
    public static List<String> getKeys(ConfigurationSection section, String path) {
        ConfigurationSection child = section.getConfigurationSection(path);
        return child == null ? new ArrayList<>() : new ArrayList<>(child.getKeys(false));
    }

    public static PotionEffectType parsePotionEffectType(String name) {
        return EnumParser.parsePotionEffectType(name);
    }

    /** False when the file could not be read as YAML. */
    public boolean isValid() { return valid; }

    public YamlConfiguration getYaml() { return yaml; }

    public String getPath() { return path; }

    /** The path from the plugin folder, as shown in messages. */
    public String getFilePath() { return relativePath; }

    public String getFileName() { return file.getName(); }

    public char getPathSeparator() { return yaml.options().pathSeparator(); }

    /** The file's modification time when first asked, kept to tell later changes. */
    public Long getLastModified() {
        if (lastModified == null) {
            lastModified = file.lastModified();
        }
        return lastModified;
    }

    public boolean contains(String path) { return yaml.contains(path); }

    public boolean isTrue(String path) { return yaml.getBoolean(path); }

    /** The string at path with its & colour codes translated. */
    public String getColoredString(String path) {
        return ArgUtils.colorize(yaml.getString(path));
    }

    public PotionEffectType getPotionEffectType(String path) {
        return EnumParser.parsePotionEffectType(yaml.getString(path));
    }

    /** The int values of the section at path, by key, in file order; empty when there is none. */
    public LinkedHashMap<String, Integer> getIntMap(String path) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (String key : getChildKeys(path)) {
            map.put(key, yaml.getInt(path.isEmpty() ? key : path + getPathSeparator() + key));
        }
        return map;
    }

    /** The keys of the section at path, in file order; a list at path as it is. */
    @Override
    public List<String> getStringList(String path) {
        return yaml.isConfigurationSection(path) ? getChildKeys(path) : super.getStringList(path);
    }

    /** The int values of the section at path, in file order; a list at path as it is. */
    public List<Integer> getIntList(String path) {
        return yaml.isConfigurationSection(path) ? new ArrayList<>(getIntMap(path).values()) : getIntegerList(path);
    }

    /** The string at path; when absent, the missing option is logged and null returned. */
    public String requireString(String path) {
        if (!yaml.contains(path)) {
            logMissingOption(path);
        }
        return yaml.getString(path);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String path, T def) {
        Object value = yaml.get(path);
        return value == null ? def : (T) value;
    }

    protected void logMissingOption(String path) {
        ConsoleLog.warn("Missing option '" + path + "' in file " + relativePath);
    }

    public void remove(String path) { yaml.set(path, null); }

    public void save() {
        if (readOnly) {
            return;
        }
        try {
            yaml.save(file);
        } catch (IOException e) {
            ConsoleLog.error("Cannot save file: " + relativePath, e);
        }
    }

    /** Reads the file again into the same configuration. */
    public void reload() {
        try {
            yaml.load(file);
            valid = true;
        } catch (IOException | InvalidConfigurationException e) {
            valid = false;
            ConsoleLog.error("Cannot load file: " + relativePath + ". Error: " + e.getMessage());
        }
    }
}
