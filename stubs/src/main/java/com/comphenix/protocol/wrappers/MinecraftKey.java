// Stand-in for ProtocolLib: MinecraftKey, a namespaced resource key, with the members the plugin calls.
package com.comphenix.protocol.wrappers;

public class MinecraftKey {
    private final String prefix;
    private final String key;

    /** A key in the minecraft namespace. */
    public MinecraftKey(String key) {
        this("minecraft", key);
    }

    public MinecraftKey(String prefix, String key) {
        this.prefix = prefix;
        this.key = key;
    }

    public String getPrefix() { return prefix; }
    public String getKey() { return key; }
    public String getFullKey() { return prefix + ":" + key; }
}
