// Stand-in for the Minecraft server internals: DataWatcherSerializer, a synced data serializer, with the members the plugin calls.
package net.minecraft.network.syncher;

public interface DataWatcherSerializer<T> {
}
