package ia.command;

import java.io.File;
import java.io.FileFilter;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import com.google.common.collect.ImmutableMap;
import com.google.common.math.IntMath;
import com.google.common.primitives.Ints;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

/**
 * The plugin's general static helpers: colour codes and colours, number parsing of command
 * arguments and config values, ranges and random numbers, paths shown relative to the plugin
 * folder, and a few text formatters.
 */
public final class ArgUtils {
    /** The shared random source of the helpers below; world populators pass it on as well. */
    public static final Random random = new Random();

    /** The colour names org.bukkit.Color has constants for, as 0xRRGGBB. */
    private static final Map<String, Integer> NAMED_COLORS = ImmutableMap.<String, Integer>builder()
            .put("WHITE", 0xFFFFFF).put("SILVER", 0xC0C0C0).put("GRAY", 0x808080).put("BLACK", 0x000000)
            .put("RED", 0xFF0000).put("MAROON", 0x800000).put("YELLOW", 0xFFFF00).put("OLIVE", 0x808000)
            .put("LIME", 0x00FF00).put("GREEN", 0x008000).put("AQUA", 0x00FFFF).put("TEAL", 0x008080)
            .put("BLUE", 0x0000FF).put("NAVY", 0x000080).put("FUCHSIA", 0xFF00FF).put("PURPLE", 0x800080)
            .put("ORANGE", 0xFFA500)
            .build();

    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern HEX_RGB = Pattern.compile("[0-9a-fA-F]{6}");
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Characters that cannot be part of a namespaced ID, so their presence marks a regex. */
    private static final String REGEX_CHARS = "\\^$|?*+()[]{}";

    private ArgUtils() {
    }

    // ---- colour codes and colours ----

    /** Turns '&' colour/format codes into section-sign codes. Null stays null. */
    public static String colorize(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Reads a colour as packed 0xRRGGBB. Accepted: "#RRGGBB", "0xRRGGBB", "r, g, b" (0-255 each),
     * a Bukkit colour name ("WHITE", "ORANGE"...), a decimal RGB value, or six bare hex digits.
     * Returns -1 when the text is null or none of these.
     */
    public static int parseRgb(String text) {
        if (text == null) {
            return -1;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return -1;
        }
        if (s.startsWith("#")) {
            return parseHex(s.substring(1));
        }
        if (s.startsWith("0x") || s.startsWith("0X")) {
            return parseHex(s.substring(2));
        }
        if (s.contains(",")) {
            String[] parts = s.split(",", -1);
            if (parts.length != 3) {
                return -1;
            }
            int rgb = 0;
            for (String part : parts) {
                Integer c = Ints.tryParse(part.trim());
                if (c == null || c < 0 || c > 255) {
                    return -1;
                }
                rgb = (rgb << 8) | c;
            }
            return rgb;
        }
        Integer named = NAMED_COLORS.get(s.toUpperCase(Locale.ROOT));
        if (named != null) {
            return named;
        }
        Integer decimal = Ints.tryParse(s);
        if (decimal != null) {
            return decimal < 0 || decimal > 0xFFFFFF ? -1 : decimal;
        }
        return parseHex(s);
    }

    /** Six hex digits as packed RGB, else -1. */
    private static int parseHex(String digits) {
        return HEX_RGB.matcher(digits).matches() ? Integer.parseInt(digits, 16) : -1;
    }

    /** The colour written in text (any form parseRgb reads), or null when missing or unreadable. */
    @Nullable
    public static Color parseColor(@Nullable String text) {
        int rgb = parseRgb(text);
        return rgb == -1 ? null : Color.fromRGB(rgb);
    }

    /** The colour of a packed RGB value; bits above 0xFFFFFF are ignored. */
    public static Color colorFromRgb(int rgb) {
        return Color.fromRGB(rgb & 0xFFFFFF);
    }

    /** A packed RGB value as "#RRGGBB", the form parseRgb reads back. */
    public static String rgbToHex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    // ---- numbers ----

    /** True for a plain decimal number such as "3", "-2.5" or ".5". */
    public static boolean isNumber(String text) {
        return text != null && DECIMAL.matcher(text).matches();
    }

    /** True when args has an element at index and it is a plain decimal number. */
    public static boolean isNumber(String[] args, int index) {
        return index >= 0 && index < args.length && isNumber(args[index]);
    }

    /** True when the text parses as an int. */
    public static boolean isInteger(String text) {
        return text != null && Ints.tryParse(text) != null;
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    /** The text as an int, or def when it is null or not an int. */
    public static int parseInt(String text, int def) {
        Integer value = text == null ? null : Ints.tryParse(text);
        return value == null ? def : value;
    }

    /** The text as a float, or def when it is null or not a number. */
    public static float toFloat(String text, float def) {
        return NumberUtils.toFloat(text, def);
    }

    // ---- ranges and random numbers ----

    /** True when min <= value <= max. */
    public static boolean inRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        return randomBetween(random, min, max);
    }

    /** A random int between the two bounds, both included; the bounds may come in either order. */
    public static int randomBetween(Random r, int min, int max) {
        int low = Math.min(min, max);
        int high = Math.max(min, max);
        return low + r.nextInt(high - low + 1);
    }

    /** A random double from 0 (included) to 1 (excluded). */
    public static double randomDouble() {
        return random.nextDouble();
    }

    /** A random float from min (included) to max (excluded). */
    public static float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    // ---- paths and files ----

    /** The path with '/' as separator. */
    public static String normalizePath(String path) {
        return FilenameUtils.separatorsToUnix(path);
    }

    /**
     * The file's path relative to the plugin folder with '/' separators, as shown in "File: ..."
     * messages. Example: <plugin folder>/contents/pack/configs/a.yml gives "contents/pack/configs/a.yml".
     * A file outside the plugin folder gives its absolute path.
     */
    public static String relativePath(File file) {
        return relativePath(file.getAbsolutePath());
    }

    /**
     * The path with '/' separators and without the plugin folder's absolute path in front. A
     * path that does not start with the plugin folder only gets its separators normalized.
     */
    public static String relativePath(String path) {
        String normalized = normalizePath(path);
        File dataFolder = dataFolder();
        if (dataFolder == null) {
            return normalized;
        }
        String base = normalizePath(dataFolder.getAbsolutePath());
        if (normalized.equals(base)) {
            return "";
        }
        if (normalized.startsWith(base + "/")) {
            return normalized.substring(base.length() + 1);
        }
        return normalized;
    }

    /** The plugin's data folder, or null if this class was not loaded by a plugin. */
    @Nullable
    private static File dataFolder() {
        try {
            return JavaPlugin.getProvidingPlugin(ArgUtils.class).getDataFolder();
        } catch (IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }

    /** The file's absolute path with '/' separators. */
    public static String absolutePath(File file) {
        return normalizePath(file.getAbsolutePath());
    }

    public static Path toPath(String path) {
        return Paths.get(path);
    }

    /** The text without prefix in front; unchanged if it does not start with it. */
    public static String stripPrefix(String text, String prefix) {
        return StringUtils.removeStart(text, prefix);
    }

    /** The text after the first occurrence of separator, or "" if it does not occur. */
    public static String substringAfter(String text, String separator) {
        return StringUtils.substringAfter(text, separator);
    }

    /** The path without the extension of its file name. */
    public static String removeExtension(String path) {
        return FilenameUtils.removeExtension(path);
    }

    /** The number of entries directly inside the folder; 0 for a missing folder or a plain file. */
    public static int countFiles(File folder) {
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }

    /** The entries directly inside the folder that the filter accepts, sorted by name. */
    public static List<File> listFiles(File folder, FileFilter filter) {
        File[] files = folder.listFiles(filter);
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    // ---- text ----

    /** The elements joined with ", ". */
    public static String join(Collection<?> elements) {
        return StringUtils.join(elements, ", ");
    }

    /** The date as "yyyy-MM-dd HH:mm:ss" in the local time zone. */
    public static String formatDate(Date date) {
        return DateFormatUtils.format(date, DATE_PATTERN);
    }

    /** A byte count for people, such as "12 KB" or "3 MB". */
    public static String formatBytes(long bytes) {
        return FileUtils.byteCountToDisplaySize(bytes);
    }

    public static String escapeHtml(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }

    /**
     * True when the text uses regular expression syntax: it holds a character that a namespaced
     * ID cannot contain ("\^$|?*+()[]{}"). Whether it compiles is not checked.
     */
    public static boolean isRegex(String text) {
        return StringUtils.containsAny(text, REGEX_CHARS);
    }

    /** How many pages of pageSize entries size entries fill (the last page may be partial). */
    public static int countPages(int size, int pageSize) {
        return IntMath.divide(size, pageSize, RoundingMode.CEILING);
    }

    /** True when one of the arguments is the flag, with or without leading dashes, in any case. */
    public static boolean hasFlag(String[] args, String flag) {
        for (String arg : args) {
            if (arg != null && StringUtils.stripStart(arg, "-").equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }

    /** The first key (in the map's iteration order) mapped to value, or null if there is none. */
    @Nullable
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (Objects.equals(entry.getValue(), value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A key naming where a call came from: the frames from index from (included) to to (excluded)
     * of the current thread's stack, where 0 is Thread.getStackTrace, 1 this method and 2 its
     * caller. So (3, 5) names the two callers of the method that called this one. Frames are
     * written "SimpleClass.method:line" and joined with " < ".
     */
    public static String getCallerTrace(int from, int to) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder key = new StringBuilder();
        for (int i = Math.max(0, from); i < Math.min(to, stack.length); i++) {
            StackTraceElement frame = stack[i];
            if (key.length() > 0) {
                key.append(" < ");
            }
            key.append(StringUtils.substringAfterLast("." + frame.getClassName(), "."))
                    .append('.').append(frame.getMethodName())
                    .append(':').append(frame.getLineNumber());
        }
        return key.toString();
    }
}
