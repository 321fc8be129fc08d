// Stand-in for the Bukkit/Paper server API: PersistentDataType, with the members the plugin calls.
package org.bukkit.persistence;

/** The kind of a value kept in a PersistentDataContainer; the constants are the kinds the plugin uses. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() { };
    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>() { };
    PersistentDataType<Float, Float> FLOAT = new PersistentDataType<>() { };
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() { };
}
