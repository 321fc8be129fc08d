// Stand-in for the Minecraft server internals: DataConverterSchemaNamed, the data fixer's namespaced schema.
package net.minecraft.util.datafix.schemas;

public class DataConverterSchemaNamed {
    /** The id with the "minecraft:" namespace added when it has none. */
    public static String a(String id) {
        return id.indexOf(':') < 0 ? "minecraft:" + id : id;
    }
}
