// Stand-in for the Bukkit/Paper server API: MemoryConfiguration, a root section held in memory, with defaults and options.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    private final ConfigurationOptions options = new ConfigurationOptions();
    private MemoryConfiguration defaults;

    public MemoryConfiguration() {
    }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new MemoryConfiguration();
            defaults.options().pathSeparator(options.pathSeparator());
        }
        defaults.set(path, value);
    }

    @Override
    public Configuration getDefaults() { return defaults; }

    @Override
    public ConfigurationOptions options() { return options; }
}
