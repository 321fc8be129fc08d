// Stand-in for the Minecraft server internals: MinecraftKey, a "namespace:path" identifier, with the members the plugin calls.
package net.minecraft.resources;

public class MinecraftKey {
    private final String namespace;
    private final String path;

    /** Parses "namespace:path"; without a namespace it is "minecraft". */
    public MinecraftKey(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = colon < 0 ? id : id.substring(colon + 1);
    }

    /** Parses "namespace:path". */
    public static MinecraftKey a(String id) { return new MinecraftKey(id); }

    /** The path. */
    public String b() { return path; }

    @Override
    public boolean equals(Object o) { return o instanceof MinecraftKey k && k.namespace.equals(namespace) && k.path.equals(path); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }

    public MinecraftKey(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static MinecraftKey a(String namespace, String path) { return new MinecraftKey(namespace, path); }
}
