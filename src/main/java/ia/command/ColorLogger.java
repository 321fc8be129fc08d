/*
 * Logs through a java.util.logging Logger after turning Minecraft colour codes in the prefix and
 * message into ANSI terminal escapes. The static block builds a table from each ChatColor to an
 * ANSI sequence. colorize translates '&' codes, converts hex colours to 24-bit escapes, swaps each
 * legacy code for its table entry and appends a reset. The prefix is converted once when it is
 * set, while each message is converted per call and placed after it.
 */
package ia.command;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.fusesource.jansi.Ansi;

public class ColorLogger {

    private static final Map<ChatColor, String> ansiByColor = new EnumMap<ChatColor, String>(ChatColor.class);
    private static final ChatColor[] colorValues;
    /**
     * 24-bit foreground escape, filled with red, green and blue in that order.
     */
    private static final String RGB_FORMAT = "\033[38;2;%d;%d;%dm";
    private static final Pattern HEX_PATTERN;
    private Logger LOGGER;
    private String prefix;

    static {
        ansiByColor.put(ChatColor.BLACK, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.BLACK).boldOff().toString());
        ansiByColor.put(ChatColor.DARK_BLUE, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.BLUE).boldOff().toString());
        ansiByColor.put(ChatColor.DARK_GREEN, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.GREEN).boldOff().toString());
        ansiByColor.put(ChatColor.DARK_AQUA, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.CYAN).boldOff().toString());
        ansiByColor.put(ChatColor.DARK_RED, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.RED).boldOff().toString());
        ansiByColor.put(ChatColor.DARK_PURPLE, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.MAGENTA).boldOff().toString());
        ansiByColor.put(ChatColor.GOLD, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.YELLOW).boldOff().toString());
        ansiByColor.put(ChatColor.GRAY, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.WHITE).boldOff().toString());
        // Dark and bright variants share one of the eight basic ANSI colours and differ only in
        // bold being on or off.
        ansiByColor.put(ChatColor.DARK_GRAY, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.BLACK).bold().toString());
        ansiByColor.put(ChatColor.BLUE, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.BLUE).bold().toString());
        ansiByColor.put(ChatColor.GREEN, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.GREEN).bold().toString());
        ansiByColor.put(ChatColor.AQUA, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.CYAN).bold().toString());
        ansiByColor.put(ChatColor.RED, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.RED).bold().toString());
        ansiByColor.put(ChatColor.LIGHT_PURPLE, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.MAGENTA).bold().toString());
        ansiByColor.put(ChatColor.YELLOW, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.YELLOW).bold().toString());
        ansiByColor.put(ChatColor.WHITE, Ansi.ansi().a(Ansi.Attribute.RESET).fg(Ansi.Color.WHITE).bold().toString());
        ansiByColor.put(ChatColor.MAGIC, Ansi.ansi().a(Ansi.Attribute.BLINK_SLOW).toString());
        ansiByColor.put(ChatColor.BOLD, Ansi.ansi().a(Ansi.Attribute.UNDERLINE_DOUBLE).toString());
        ansiByColor.put(ChatColor.STRIKETHROUGH, Ansi.ansi().a(Ansi.Attribute.STRIKETHROUGH_ON).toString());
        ansiByColor.put(ChatColor.UNDERLINE, Ansi.ansi().a(Ansi.Attribute.UNDERLINE).toString());
        ansiByColor.put(ChatColor.ITALIC, Ansi.ansi().a(Ansi.Attribute.ITALIC).toString());
        ansiByColor.put(ChatColor.RESET, Ansi.ansi().a(Ansi.Attribute.RESET).toString());
        colorValues = ChatColor.values();
        // Flag 2 is Pattern.CASE_INSENSITIVE; the pattern matches a section-sign x marker followed
        // by six section-sign digit pairs, the form translated hex colours take.
        HEX_PATTERN = Pattern.compile("§x(§[A-F0-9]){6}", 2);
    }

    public ColorLogger() {
        this("");
    }


    public ColorLogger(String prefix) {
        this.prefix = colorize(prefix);
        // Falls back to the JVM global logger when no Bukkit server is running, so the class also
        // works outside a server.
        if(Bukkit.getServer() == null) this.LOGGER = Logger.getGlobal();
        else this.LOGGER = Bukkit.getLogger();
    }

    public ColorLogger(String prefix, Logger LOGGER) {
        this.prefix = colorize(prefix);
        this.LOGGER = LOGGER;
    }

    public void setPrefix(String prefix) {
        this.prefix = colorize(prefix);
    }

    public void setLogger(Logger LOGGER) {
        this.LOGGER = LOGGER;
    }

    public void log(Level lvl, String message) {
        this.LOGGER.log(lvl,prefix + colorize(message));
    }

    public void log(Level lvl, String message, Throwable thrown) {
        this.LOGGER.log(lvl,prefix + colorize(message), thrown);
    }

    private static String colorize(String textToTranslate) {
        // Empty text is returned as is, with no trailing reset, so an empty prefix adds nothing to
        // each line.
        if (textToTranslate.isEmpty()) {
            return textToTranslate;
        }
        String tempMessage = ChatColor.translateAlternateColorCodes('&', textToTranslate);
        // Hex runs must be converted before the loop below, which would otherwise replace their
        // digit pairs one code at a time.
        tempMessage = convertHexColors(tempMessage);
        for (ChatColor color : colorValues) {
            // (?i) lets upper-case codes such as §A match too; a code with no table entry is
            // removed instead of left in the text.
            tempMessage = tempMessage.replaceAll("(?i)" + color.toString(), ansiByColor.getOrDefault(color, ""));
        }
        // The trailing reset keeps the colour from carrying into later console output.
        tempMessage += Ansi.ansi().reset().toString();
        return tempMessage;
    }

    private static String convertHexColors(final String textToTranslate) {
        Matcher matcher = HEX_PATTERN.matcher(textToTranslate);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group();
            // For example "§x§F§F§0§0§0§0" becomes "#FF0000", which Color.decode reads as red 255,
            // green 0, blue 0, giving the escape with 255;0;0.
            String colorString = group.replace("§", "").replace('x', '#');
            Color color = Color.decode(colorString);
            int r = color.getRed();
            int b = color.getBlue();
            int g = color.getGreen();
            String replacement = String.format(RGB_FORMAT, r, g, b);
            matcher.appendReplacement(buffer, replacement);
        }

        // appendTail copies the text after the last match; without it everything after the final
        // hex colour would be lost.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

}
