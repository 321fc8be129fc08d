// Stand-in for the Bukkit/Paper server API: Configuration, the root section of a configuration, with its defaults and options.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    /** The configuration that reads fall back to, or null while no default was added. */
    Configuration getDefaults();

    ConfigurationOptions options();
}
