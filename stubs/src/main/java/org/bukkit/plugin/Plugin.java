// Stand-in for the Bukkit/Paper server API: Plugin, with the members the plugin calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Logger getLogger();

    InputStream getResource(String filename);

    boolean isEnabled();
}
