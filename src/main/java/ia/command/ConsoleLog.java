package ia.command;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * The plugin's console log and its messages to players and command senders. Console lines go
 * through ColorLogger; messages to senders carry the language file's prefix.
 */
public final class ConsoleLog {
    /** The pack.mcmeta description of a generated resource pack that sets none. */
    public static String defaultDescription = "Generated resource pack";

    private static String prefix = "";
    private static Plugin plugin;
    private static ColorLogger logger = new ColorLogger();

    private ConsoleLog() {
    }

    public static void init(String prefix, Plugin plugin) {
        ConsoleLog.prefix = prefix == null ? "" : prefix;
        ConsoleLog.plugin = plugin;
        logger = new ColorLogger("", plugin.getLogger());
    }

    public static void printBanner() {
        log("&a" + plugin.getDescription().getName() + " &7v" + plugin.getDescription().getVersion());
    }

    public static void log(String message) {
        logger.log(Level.INFO, message);
    }

    public static void log(String message, Level level) {
        logger.log(level, message);
    }

    public static void info(String message) {
        logger.log(Level.INFO, message);
    }

    public static void warn(String message) {
        logger.log(Level.WARNING, "&e" + message);
    }

    public static void warn(String message, Throwable thrown) {
        logger.log(Level.WARNING, "&e" + message, thrown);
    }

    public static void error(String message) {
        logger.log(Level.SEVERE, "&c" + message);
    }

    public static void error(String message, Throwable thrown) {
        logger.log(Level.SEVERE, "&c" + message, thrown);
    }

    /** Logged at FINE, so it shows only when the logger is set to show debug lines. */
    public static void debug(String message) {
        logger.log(Level.FINE, message);
    }

    /** The message with the prefix, & colour codes translated. */
    public static void send(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + message));
    }

    /** The message as it is, without the prefix. */
    public static void sendRaw(CommandSender sender, String message) {
        sender.sendMessage(message);
    }

    /** The language file's message for the key. */
    public static void sendTranslated(CommandSender sender, String langKey) {
        send(sender, LocalizedLang.current.translate(langKey, langKey));
    }

    /** To the sender, or to the console when there is none. */
    public static void sendTo(@Nullable CommandSender sender, String message) {
        if (sender == null) {
            info(message);
        } else {
            send(sender, message);
        }
    }

    /** To the console, and to the sender too when it is not the console. */
    public static void sendLog(@Nullable CommandSender sender, String message) {
        info(message);
        if (sender != null && !(sender instanceof ConsoleCommandSender)) {
            send(sender, message);
        }
    }
}
