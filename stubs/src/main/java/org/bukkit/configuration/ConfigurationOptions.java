// Stand-in for the Bukkit/Paper server API: ConfigurationOptions, the settings of a configuration (its path separator).
package org.bukkit.configuration;

public class ConfigurationOptions {
    private char pathSeparator = '.';

    protected ConfigurationOptions() {
    }

    public char pathSeparator() { return pathSeparator; }

    /** Takes effect for the paths given from now on; set it before loading keys that contain the old one. */
    public ConfigurationOptions pathSeparator(char separator) {
        this.pathSeparator = separator;
        return this;
    }
}
