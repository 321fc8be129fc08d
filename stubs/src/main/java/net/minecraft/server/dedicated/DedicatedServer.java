// Stand-in for the Minecraft server internals: DedicatedServer, the server run from server.properties, with the members the plugin calls.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private final DedicatedServerProperties properties = new DedicatedServerProperties();

    /** The server's properties. */
    public DedicatedServerProperties a() {
        return properties;
    }
}
