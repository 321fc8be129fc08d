// Stand-in for MythicMobs: MythicLineConfig, the options of one config line ("type{key=value;...}"), with the members the plugin calls.
package io.lumine.mythic.api.config;

public interface MythicLineConfig {
    /** The value of the first of the keys that is set, or the default. */
    String getString(String[] keys, String def);
}
