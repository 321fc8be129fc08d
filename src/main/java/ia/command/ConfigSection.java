/*
 * Wraps one Bukkit ConfigurationSection and exposes typed reads, writes, existence checks and
 * comment access on it, most of them passing the path and default straight to the section. On top
 * of those pass-throughs it adds its own helpers. Some return empty mutable lists instead of null
 * for missing sections. Some return nullable boxed values chosen by whether the path exists.
 * Others parse enums, materials and entity types, uppercasing the stored string before matching.
 * Instance methods all act on the single wrapped section, so values written through set or
 * addDefault are seen by later reads on the same underlying configuration.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigSection {

    /**
     * Section that every instance call is delegated to; public and final, so callers may use it
     * directly but cannot replace it.
     */
    public final ConfigurationSection section;

    public ConfigSection(ConfigurationSection section){
        this.section = section;
    }

    /**
     * Resolves the section at path through the accessor once; the wrapper keeps that section even
     * if the accessor later holds a different one at that path.
     */
    public ConfigSection(ConfigAccessor cache, String path){
        this.section = cache.getConfigSection(path);
    }

    /**
     * With deep true the keys include nested paths joined by the path separator, such as a.b as
     * well as a; with false only direct children are returned.
     */
    @NotNull
    public Set<String> getKeySet(boolean deep) {
        return section.getKeys(deep);
    }

    /**
     * The flag is handed on as Bukkit's deep flag, so true flattens nested sections into path
     * keys.
     */
    @NotNull
    public Map<String, Object> getValues(boolean modify) {
        return section.getValues(modify);
    }

    /**
     * Counts values supplied only by defaults as present, which the boxed and float helpers below
     * rely on.
     */
    public boolean hasPath(@NotNull String path) {
        return section.contains(path);
    }

    /**
     * The second argument is Bukkit's ignore-defaults switch: true counts only values set in this
     * configuration, false also counts default values.
     */
    public boolean containsExplicit(@NotNull String path, boolean ignore) {
        return section.contains(path, ignore);
    }

    /**
     * Unlike hasPath, a value that exists only in the defaults does not count here.
     */
    public boolean isSet(@NotNull String path) {
        return section.isSet(path);
    }

    @Nullable
    public String getCurrentPath() {
        return section.getCurrentPath();
    }

    @NotNull
    public String getName() {
        return section.getName();
    }

    @Nullable
    public Configuration getRoot() {
        return section.getRoot();
    }

    @Nullable
    public ConfigurationSection getParent() {
        return section.getParent();
    }

    @Nullable
    public Object get(@NotNull String path) {
        return section.get(path);
    }

    @Nullable
    public Object getOr(@NotNull String path, @Nullable Object def) {
        return section.get(path, def);
    }

    public void set(@NotNull String path, @Nullable Object value) {
        section.set(path, value);
    }

    @NotNull
    public ConfigurationSection createSection(@NotNull String path) {
        return section.createSection(path);
    }

    @NotNull
    public ConfigurationSection createSection(@NotNull String path, @NotNull Map<?, ?> map) {
        return section.createSection(path, map);
    }

    @Nullable
    public String getString(@NotNull String path) {
        return section.getString(path);
    }

    @Nullable
    public String getStringOr(@NotNull String path, @Nullable String def) {
        return section.getString(path, def);
    }

    public boolean isString(@NotNull String path) {
        return section.isString(path);
    }

    public int getInt(@NotNull String path) {
        return section.getInt(path);
    }

    public int getIntOr(@NotNull String path, int def) {
        return section.getInt(path, def);
    }

    /**
     * Boxes the int only when the path exists; a present but non-numeric value still yields 0
     * because getInt falls back to 0, so "abc" gives 0, while a missing path gives def, which may
     * be null.
     */
    public Integer getIntegerOrNull(@NotNull String path, @Nullable Integer def) {
        return hasPath(path) ? (Integer) getInt(path) : def;
    }

    public boolean isInt(@NotNull String path) {
        return section.isInt(path);
    }

    public boolean getBoolean(@NotNull String path) {
        return section.getBoolean(path);
    }

    public boolean getBooleanOr(@NotNull String path, boolean def) {
        return section.getBoolean(path, def);
    }

    public boolean isBoolean(@NotNull String path) {
        return section.isBoolean(path);
    }

    public double getDouble(@NotNull String path) {
        return section.getDouble(path);
    }

    public double getDoubleOr(@NotNull String path, double def) {
        return section.getDouble(path, def);
    }

    public boolean isDouble(@NotNull String path) {
        return section.isDouble(path);
    }

    public long getLong(@NotNull String path) {
        return section.getLong(path);
    }

    public long getLongOr(@NotNull String path, long def) {
        return section.getLong(path, def);
    }

    public boolean isLong(@NotNull String path) {
        return section.isLong(path);
    }

    @Nullable
    public List<?> getList(@NotNull String path) {
        return section.getList(path);
    }

    @Nullable
    public List<?> getListOr(@NotNull String path, @Nullable List<?> def) {
        return section.getList(path, def);
    }

    public boolean isList(@NotNull String path) {
        return section.isList(path);
    }

    @NotNull
    public List<String> getStringList(@NotNull String path) {
        return section.getStringList(path);
    }

    @NotNull
    public List<Integer> getIntegerList(@NotNull String path) {
        return section.getIntegerList(path);
    }

    @NotNull
    public List<Boolean> getBooleanList(@NotNull String path) {
        return section.getBooleanList(path);
    }

    @NotNull
    public List<Double> getDoubleList(@NotNull String path) {
        return section.getDoubleList(path);
    }

    @NotNull
    public List<Float> getFloatList(@NotNull String path) {
        return section.getFloatList(path);
    }

    @NotNull
    public List<Long> getLongList(@NotNull String path) {
        return section.getLongList(path);
    }

    @NotNull
    public List<Byte> getByteList(@NotNull String path) {
        return section.getByteList(path);
    }

    @NotNull
    public List<Character> getCharacterList(@NotNull String path) {
        return section.getCharacterList(path);
    }

    @NotNull
    public List<Short> getShortList(@NotNull String path) {
        return section.getShortList(path);
    }

    @NotNull
    public List<Map<?, ?>> getMapList(@NotNull String path) {
        return section.getMapList(path);
    }

    @Nullable
    public <T> T getObject(@NotNull String path, @NotNull Class<T> clazz) {
        return section.getObject(path, clazz);
    }

    @Nullable
    public <T> T getObjectOr(@NotNull String path, @NotNull Class<T> clazz, @Nullable T def) {
        return section.getObject(path, clazz, def);
    }

    @Nullable
    public <T extends ConfigurationSerializable> T getSerializable(@NotNull String path, @NotNull Class<T> clazz) {
        return section.getSerializable(path, clazz);
    }

    @Nullable
    public <T extends ConfigurationSerializable> T getSerializableOr(@NotNull String path, @NotNull Class<T> clazz, @Nullable T def) {
        return section.getSerializable(path, clazz, def);
    }

    @Nullable
    public Vector getVector(@NotNull String path) {
        return section.getVector(path);
    }

    @Nullable
    public Vector getVectorOr(@NotNull String path, @Nullable Vector def) {
        return section.getVector(path, def);
    }

    public boolean isVector(@NotNull String path) {
        return section.isVector(path);
    }

    @Nullable
    public OfflinePlayer getOfflinePlayer(@NotNull String path) {
        return section.getOfflinePlayer(path);
    }

    @Nullable
    public OfflinePlayer getOfflinePlayerOr(@NotNull String path, @Nullable OfflinePlayer def) {
        return section.getOfflinePlayer(path, def);
    }

    public boolean isOfflinePlayer(@NotNull String path) {
        return section.isOfflinePlayer(path);
    }

    @Nullable
    public ItemStack getItemStack(@NotNull String path) {
        return section.getItemStack(path);
    }

    @Nullable
    public ItemStack getItemStackOr(@NotNull String path, @Nullable ItemStack def) {
        return section.getItemStack(path, def);
    }

    public boolean isItemStack(@NotNull String path) {
        return section.isItemStack(path);
    }

    @Nullable
    public Color getColor(@NotNull String path) {
        return section.getColor(path);
    }

    @Nullable
    public Color getColorOr(@NotNull String path, @Nullable Color def) {
        return section.getColor(path, def);
    }

    public boolean isColor(@NotNull String path) {
        return section.isColor(path);
    }

    @Nullable
    public Location getLocation(@NotNull String path) {
        return section.getLocation(path);
    }

    @Nullable
    public Location getLocationOr(@NotNull String path, @Nullable Location def) {
        return section.getLocation(path, def);
    }

    public boolean isLocation(@NotNull String path) {
        return section.isLocation(path);
    }

    @Nullable
    public ConfigurationSection getConfigSection(@NotNull String path) {
        return section.getConfigurationSection(path);
    }

    @Nullable
    public ConfigSection getWrappedSection(@NotNull String path) {
        return new ConfigSection(getConfigSection(path));
    }

    public boolean isConfigSection(@NotNull String path) {
        return section.isConfigurationSection(path);
    }

    @Nullable
    public ConfigurationSection getDefaultSection() {
        return section.getDefaultSection();
    }

    public void addDefault(@NotNull String path, @Nullable Object value) {
        section.addDefault(path, value);
    }

    @NotNull
    public List<String> getComments(@NotNull String path) {
        return section.getComments(path);
    }

    @NotNull
    public List<String> getInlineComments(@NotNull String path) {
        return section.getInlineComments(path);
    }

    public void setComments(@NotNull String path, @Nullable List<String> comments){
        section.setComments(path, comments);
    }

    public void setInlineComments(@NotNull String path, @Nullable List<String> comments){
        section.setInlineComments(path, comments);
    }

    /**
     * Same lookup as getEnumOr with null as the fallback.
     */
    public<T extends Enum<T>> T getEnum(String path, Class<T> enumClass){
        return ConfigAccessor.getEnum(section, path, enumClass, null);
    }

    public<T extends Enum<T>> T getEnumOr(String path, Class<T> enumClass, T orElse){
        return ConfigAccessor.getEnum(section, path, enumClass, orElse);
    }

    /**
     * Uppercases the stored text before matching, so "zombie" resolves to ZOMBIE. onError fires
     * only when the final result is null, which requires orElse to be null; it then receives the
     * raw string, or null when the path holds no string. With a non-null orElse, unknown names
     * fall back without reporting.
     */
    public<T extends Enum<T>> T getEnumOrReport(String path, Class<T> enumClass, T orElse, Consumer<String> onError){
        String s = section.getString(path);
        T t = s != null ? EnumParser.parseEnumOr(s.toUpperCase(), enumClass, orElse) : orElse;
        if (t == null){
            onError.accept(s);
        }
        return t;
    }

    /**
     * Get a list of all first-level child keys under a section
     * @param path the section to look under
     * @return all child keys, if any exist, or an empty list
     */
    public List<String> getChildKeys(String path){
        return this.getChildKeys(path, false);
    }

    /**
     * Returns a fresh mutable list of keys relative to the child section; a path that is missing
     * or not a section gives an empty list rather than null.
     */
    @NotNull
    public List<String> getChildKeys(String path, boolean deep){
        ConfigurationSection section = this.section.getConfigurationSection(path);
        if (section == null){
            return new ArrayList<>();
        }
        return new ArrayList<>(section.getKeys(deep));
    }

    /**
     * Copies the keys into a new list, so callers can modify the result without affecting the
     * section.
     */
    @NotNull
    public List<String> getKeyList(boolean deep){
        return new ArrayList<>(section.getKeys(deep));
    }

    /**
     * Same check as hasPath, defaults included.
     */
    public boolean isPresent(String path){
        return section.contains(path);
    }

    /**
     * Reads the value as a double and narrows it to float, so a stored int such as 3 reads as
     * 3.0f; a missing path returns defaultValue.
     */
    public float getFloatOr(String path, float defaultValue){
        return hasPath(path) ? (float) getDouble(path) : defaultValue;
    }

    /**
     * A missing path reads as 0.
     */
    public float getFloat(String path){
        return getFloatOr(path, 0);
    }

    /**
     * Boxed so a missing path can return a null default; a present value that is not a boolean
     * reads as false.
     */
    public Boolean getBooleanOrNull(String path, Boolean defaultValue){
        return hasPath(path) ? (Boolean) section.getBoolean(path) : defaultValue;
    }

    /**
     * Uppercases the stored string before matching, so "stone" gives STONE; unknown names and
     * missing paths both give defaultValue.
     */
    public Material getMaterialOr(String path, Material defaultValue){
        return isPresent(path) ? EnumParser.parseEnumOr(section.getString(path).toUpperCase(), Material.class, defaultValue) : defaultValue;
    }

    /**
     * Parses the argument itself as a material name rather than reading it from the section; null
     * input returns null even when a default is given.
     */
    public static Material parseMaterial(String path, Material defaultValue){
        if (path == null){
            return null;
        }
        return EnumParser.parseEnumOr(path.toUpperCase(), Material.class, defaultValue);
    }

    public Material getMaterial(String path){
        return getMaterialOr(path, (Material) null);
    }

    /**
     * Lists only the direct children of this section.
     */
    public List<String> getRootKeys(){
        return getSectionKeys("", false);
    }

    public List<String> getShallowKeys(String path){
        return getSectionKeys(path, false);
    }

    /**
     * Always returns a new list; a missing path gives an empty one.
     */
    public List<String> getSectionKeys(String path, boolean deep){
        return isPresent(path) ? new ArrayList<>(section.getConfigurationSection(path).getKeys(deep)) : new ArrayList<>();
    }

    /**
     * Each entry passes through ArgUtils.colorize in order. A NullPointerException raised while
     * iterating ends the loop, and the entries colorized so far are returned. A missing path
     * yields an empty list, since getStringList returns an empty list there.
     */
    public List<String> getTranslatedStringList(String path){
        List<String> ret = new ArrayList<>();
        try {
            for (String s : section.getStringList(path)){
                ret.add(ArgUtils.colorize(s));
            }
        } catch (NullPointerException ignored){

        }
        return ret;
    }

    /**
     * A missing path returns defaultVal unchanged. A present value is uppercased and matched
     * exactly against EntityType constants. If matching fails, the uppercased text is passed to
     * reportInvalid when one is given, and null is returned rather than defaultVal.
     */
    @Nullable
    public EntityType getEntityType(String s, EntityType defaultVal, @Nullable Consumer<String> reportInvalid){
        if (!isPresent(s)) return defaultVal;
        String upper = this.getString(s).toUpperCase();
        try {
            return EntityType.valueOf(upper);
        } catch (Exception e){
            if (reportInvalid != null){
                reportInvalid.accept(upper);
            }
            return null;
        }
    }
}
