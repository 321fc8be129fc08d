// Stand-in for the Bukkit/Paper server API: NamespacedKey, a "namespace:key" identifier, with the members the plugin calls.
package org.bukkit;

import java.util.Locale;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public NamespacedKey(org.bukkit.plugin.Plugin plugin, String key) {
        this(plugin.getName(), key);
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }

    public String getNamespace() { return namespace; }

    public String getKey() { return key; }

    @Override
    public boolean equals(Object o) { return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + key; }

    /** Parses "namespace:key", or a bare key in the minecraft namespace; null when malformed. */
    public static NamespacedKey fromString(String string) { if (string == null || string.isEmpty()) return null; int i = string.indexOf(":"); return i < 0 ? minecraft(string) : new NamespacedKey(string.substring(0, i).isEmpty() ? MINECRAFT : string.substring(0, i), string.substring(i + 1)); }
}
