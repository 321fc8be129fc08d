package ia.command;

import java.util.EnumSet;
import java.util.Set;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;

/**
 * What the server the plugin runs on offers.
 */
public final class ServerFlags {
    /** The server versions this plugin has implementations for. */
    private static final Set<Version> SUPPORTED = EnumSet.of(Version.v1_20_6, Version.v1_21, Version.v1_21_1);

    /** Paper's API is there (its block destroy event, for one). */
    public static final boolean isPaper = hasClass("com.destroystokyo.paper.event.block.BlockDestroyEvent");
    /** Paper's per-world configuration is there. */
    public static final boolean hasPaperConfig = hasClass("io.papermc.paper.configuration.WorldConfiguration");
    /** The server is 1.20.6 or newer. */
    public static final boolean modern = isSupported();

    private ServerFlags() {
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, ServerFlags.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isSupported() {
        try {
            return SUPPORTED.contains(Version.get());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** False, with the reason logged, when the server version is not one the plugin supports. */
    public static boolean isEnabled() {
        if (!isSupported()) {
            ConsoleLog.error("Unsupported server version " + Bukkit.getMinecraftVersion() + ". Supported: 1.20.6, 1.21, 1.21.1.");
            return false;
        }
        return true;
    }
}
