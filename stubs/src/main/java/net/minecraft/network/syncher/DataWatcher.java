// Stand-in for the Minecraft server internals: DataWatcher, an entity's synced data, with the members the plugin calls.
package net.minecraft.network.syncher;

public class DataWatcher {
}
