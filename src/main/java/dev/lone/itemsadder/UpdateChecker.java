package dev.lone.itemsadder;

import com.google.gson.JsonObject;
import ia.command.ConsoleLog;
import java.io.FileNotFoundException;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Asks the public resource API for the newest version of the plugin. */
public class UpdateChecker {
    /** The resource API asked; tests and runs point the system property "update-checker.api" elsewhere. */
    private static final String API_URL = System.getProperty("update-checker.api", "https://api.spigotmc.org/simple/0.2/index.php");

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /** Hands the newest version string to the callback, asked in the background; a failure is only logged. */
    public void check(Consumer<Object> onVersion) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                JsonObject body = Main.fetchJson(API_URL + "?action=getResource&id=" + resourceId, 15000);
                if (body == null) {
                    throw new FileNotFoundException("resource " + resourceId + " not found");
                }
                onVersion.accept(body.get("current_version").getAsString());
            } catch (Exception e) {
                ConsoleLog.warn("Can't check for updates: " + e.getMessage());
            }
        });
    }
}
