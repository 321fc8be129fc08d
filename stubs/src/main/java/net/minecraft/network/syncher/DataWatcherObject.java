// Stand-in for the Minecraft server internals: DataWatcherObject, a synced data accessor, with the members the plugin calls.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    private final int id;
    private final DataWatcherSerializer<T> serializer;
    public DataWatcherObject(int id, DataWatcherSerializer<T> serializer) { this.id = id; this.serializer = serializer; }
    /** The id. */
    public int a() { return id; }
    /** The serializer. */
    public DataWatcherSerializer<T> b() { return serializer; }
}
