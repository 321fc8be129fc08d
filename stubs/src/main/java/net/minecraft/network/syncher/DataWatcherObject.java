// Stand-in for the Minecraft server internals: DataWatcherObject, a synced data accessor, with the members the plugin calls.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
}
