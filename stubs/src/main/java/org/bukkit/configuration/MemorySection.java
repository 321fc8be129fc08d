// Stand-in for the Bukkit/Paper server API: MemorySection, a configuration section held in memory, with the members the plugin calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Keys keep their insertion order. A Map or a section given to set becomes a section of this
 * configuration (copied), so nested data reads the same before and after a save and reload.
 */
public class MemorySection implements ConfigurationSection {
    /** A value with the comments written around its key. */
    private static final class Entry {
        Object value;
        List<String> comments = List.of();
        List<String> inlineComments = List.of();

        Entry(Object value) { this.value = value; }
    }

    private final Map<String, Entry> map = new LinkedHashMap<>();
    private final Configuration root;
    private final MemorySection parent;
    private final String name;
    private final String fullPath;

    /** The root: only a Configuration can be one. */
    protected MemorySection() {
        if (!(this instanceof Configuration configuration)) {
            throw new IllegalStateException("Only a Configuration can be a root section");
        }
        this.root = configuration;
        this.parent = null;
        this.name = "";
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.root = parent.root;
        this.parent = parent;
        this.name = name;
        this.fullPath = parent.absolute(name);
    }

    // ---- paths ----

    private char separator() { return root.options().pathSeparator(); }

    /** The path from the root to the given path below this section. */
    private String absolute(String path) {
        return fullPath.isEmpty() ? path : fullPath + separator() + path;
    }

    private String lastKey(String path) {
        return path.substring(path.lastIndexOf(separator()) + 1);
    }

    /**
     * The section that holds the last key of path, walking down from this one. Missing sections
     * (and plain values in the way) are replaced by new sections when create is set; otherwise
     * the walk gives null.
     */
    private MemorySection holder(String path, boolean create) {
        char sep = separator();
        MemorySection section = this;
        int start = 0;
        for (int i; (i = path.indexOf(sep, start)) != -1; start = i + 1) {
            String key = path.substring(start, i);
            Entry entry = section.map.get(key);
            if (entry != null && entry.value instanceof MemorySection child) {
                section = child;
            } else if (create) {
                section = section.put(key, new MemorySection(section, key));
            } else {
                return null;
            }
        }
        return section;
    }

    private Entry entry(String path) {
        MemorySection section = holder(path, false);
        return section == null ? null : section.map.get(lastKey(path));
    }

    /** Stores value under a direct key, keeping the comments of what it replaces. */
    private <T> T put(String key, T value) {
        Entry entry = map.get(key);
        if (entry == null) {
            map.put(key, new Entry(value));
        } else {
            entry.value = value;
        }
        return value;
    }

    private void fill(Map<?, ?> values) {
        values.forEach((key, value) -> set(String.valueOf(key), value));
    }

    private Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(absolute(path));
    }

    // ---- structure ----

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    /** With deep set, nested values come under their relative paths, after their section. */
    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, entry) -> {
            values.put(key, entry.value);
            if (deep && entry.value instanceof MemorySection child) {
                child.getValues(true).forEach((k, v) -> values.put(key + separator() + k, v));
            }
        });
        return values;
    }

    @Override
    public boolean contains(String path) { return contains(path, false); }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? get(path, null) : get(path)) != null;
    }

    /** True only for a value of this configuration itself, not one of its defaults. */
    @Override
    public boolean isSet(String path) { return get(path, null) != null; }

    @Override
    public String getCurrentPath() { return fullPath; }

    @Override
    public String getName() { return name; }

    @Override
    public Configuration getRoot() { return root; }

    @Override
    public ConfigurationSection getParent() { return parent; }

    @Override
    public Object get(String path) { return get(path, getDefault(path)); }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        Entry entry = entry(path);
        return entry == null ? def : entry.value;
    }

    /** A null value removes the key (and its comments). */
    @Override
    public void set(String path, Object value) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot set to an empty path");
        }
        MemorySection section = holder(path, value != null);
        if (section == null) {
            return;
        }
        String key = lastKey(path);
        if (value == null) {
            section.map.remove(key);
            return;
        }
        if (value instanceof ConfigurationSection other) {
            value = other.getValues(false);
        }
        if (value instanceof Map<?, ?> values) {
            section.put(key, new MemorySection(section, key)).fill(values);
        } else {
            section.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot create a section at an empty path");
        }
        MemorySection section = holder(path, true);
        String key = lastKey(path);
        return section.put(key, new MemorySection(section, key));
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        MemorySection section = (MemorySection) createSection(path);
        section.fill(map);
        return section;
    }

    // ---- typed reads: a missing value or one of another type gives the default ----

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character;
    }

    private Number defaultNumber(String path) {
        return getDefault(path) instanceof Number number ? number : 0;
    }

    /** Strings, numbers, booleans and characters read as their text; lists and sections do not. */
    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, isScalar(def) ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return isScalar(value) ? value.toString() : def;
    }

    @Override
    public boolean isString(String path) { return get(path) instanceof String; }

    @Override
    public int getInt(String path) { return getInt(path, defaultNumber(path).intValue()); }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean isInt(String path) { return get(path) instanceof Integer; }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean def && def);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    @Override
    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

    @Override
    public double getDouble(String path) { return getDouble(path, defaultNumber(path).doubleValue()); }

    @Override
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number number ? number.doubleValue() : def;
    }

    @Override
    public boolean isDouble(String path) { return get(path) instanceof Double; }

    @Override
    public long getLong(String path) { return getLong(path, defaultNumber(path).longValue()); }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number number ? number.longValue() : def;
    }

    @Override
    public boolean isLong(String path) { return get(path) instanceof Long; }

    @Override
    public List<?> getList(String path) {
        return getList(path, getDefault(path) instanceof List<?> def ? def : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path, def) instanceof List<?> list ? list : def;
    }

    @Override
    public boolean isList(String path) { return get(path) instanceof List; }

    /** The list at path with each element converted, leaving out those that don't convert (null). */
    private <T> List<T> listOf(String path, Function<Object, T> convert) {
        List<T> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object element : list) {
                T converted = convert.apply(element);
                if (converted != null) {
                    result.add(converted);
                }
            }
        }
        return result;
    }

    /** Numbers convert, characters count as their code, strings are parsed. */
    private <T> List<T> numberList(String path, Function<Number, T> fromNumber, Function<String, T> parse) {
        return listOf(path, element -> {
            if (element instanceof Number number) {
                return fromNumber.apply(number);
            }
            if (element instanceof Character c) {
                return fromNumber.apply((int) c);
            }
            if (element instanceof String s) {
                try {
                    return parse.apply(s.trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        });
    }

    @Override
    public List<String> getStringList(String path) {
        return listOf(path, element -> isScalar(element) ? element.toString() : null);
    }

    @Override
    public List<Integer> getIntegerList(String path) { return numberList(path, Number::intValue, Integer::valueOf); }

    @Override
    public List<Boolean> getBooleanList(String path) {
        return listOf(path, element -> element instanceof Boolean b ? b
                : "true".equals(element) ? Boolean.TRUE : "false".equals(element) ? Boolean.FALSE : null);
    }

    @Override
    public List<Double> getDoubleList(String path) { return numberList(path, Number::doubleValue, Double::valueOf); }

    @Override
    public List<Float> getFloatList(String path) { return numberList(path, Number::floatValue, Float::valueOf); }

    @Override
    public List<Long> getLongList(String path) { return numberList(path, Number::longValue, Long::valueOf); }

    @Override
    public List<Byte> getByteList(String path) { return numberList(path, Number::byteValue, Byte::valueOf); }

    @Override
    public List<Character> getCharacterList(String path) {
        return listOf(path, element -> element instanceof Character c ? c
                : element instanceof String s && s.length() == 1 ? s.charAt(0)
                : element instanceof Number n ? Character.valueOf((char) n.intValue()) : null);
    }

    @Override
    public List<Short> getShortList(String path) { return numberList(path, Number::shortValue, Short::valueOf); }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        return listOf(path, element -> element instanceof Map<?, ?> m ? m : null);
    }

    @Override
    public <T> T getObject(String path, Class<T> clazz) {
        Object def = getDefault(path);
        return getObject(path, clazz, clazz.isInstance(def) ? clazz.cast(def) : null);
    }

    @Override
    public <T> T getObject(String path, Class<T> clazz, T def) {
        Object value = get(path, def);
        return clazz.isInstance(value) ? clazz.cast(value) : def;
    }

    @Override
    public <T extends ConfigurationSerializable> T getSerializable(String path, Class<T> clazz) { return getObject(path, clazz); }

    @Override
    public <T extends ConfigurationSerializable> T getSerializable(String path, Class<T> clazz, T def) { return getObject(path, clazz, def); }

    @Override
    public Vector getVector(String path) { return getObject(path, Vector.class); }

    @Override
    public Vector getVector(String path, Vector def) { return getObject(path, Vector.class, def); }

    @Override
    public boolean isVector(String path) { return get(path) instanceof Vector; }

    @Override
    public OfflinePlayer getOfflinePlayer(String path) { return getObject(path, OfflinePlayer.class); }

    @Override
    public OfflinePlayer getOfflinePlayer(String path, OfflinePlayer def) { return getObject(path, OfflinePlayer.class, def); }

    @Override
    public boolean isOfflinePlayer(String path) { return get(path) instanceof OfflinePlayer; }

    @Override
    public ItemStack getItemStack(String path) { return getObject(path, ItemStack.class); }

    @Override
    public ItemStack getItemStack(String path, ItemStack def) { return getObject(path, ItemStack.class, def); }

    @Override
    public boolean isItemStack(String path) { return get(path) instanceof ItemStack; }

    @Override
    public Color getColor(String path) { return getObject(path, Color.class); }

    @Override
    public Color getColor(String path, Color def) { return getObject(path, Color.class, def); }

    @Override
    public boolean isColor(String path) { return get(path) instanceof Color; }

    @Override
    public Location getLocation(String path) { return getObject(path, Location.class); }

    @Override
    public Location getLocation(String path, Location def) { return getObject(path, Location.class, def); }

    @Override
    public boolean isLocation(String path) { return get(path) instanceof Location; }

    /**
     * The section at path, or null when something else (or nothing) is there. A section that only
     * the defaults have is created here, empty, so that writes to it land in this configuration.
     */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value instanceof ConfigurationSection section) {
            return section;
        }
        return value == null && getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    @Override
    public ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.getConfigurationSection(fullPath);
    }

    @Override
    public void addDefault(String path, Object value) {
        root.addDefault(absolute(path), value);
    }

    // ---- comments ----

    @Override
    public List<String> getComments(String path) {
        Entry entry = entry(path);
        return entry == null ? List.of() : entry.comments;
    }

    @Override
    public List<String> getInlineComments(String path) {
        Entry entry = entry(path);
        return entry == null ? List.of() : entry.inlineComments;
    }

    @Override
    public void setComments(String path, List<String> comments) {
        Entry entry = entry(path);
        if (entry != null) {
            entry.comments = copy(comments);
        }
    }

    @Override
    public void setInlineComments(String path, List<String> comments) {
        Entry entry = entry(path);
        if (entry != null) {
            entry.inlineComments = copy(comments);
        }
    }

    private static List<String> copy(List<String> comments) {
        return comments == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(comments));
    }
}
