// Stand-in for the Minecraft server internals: DedicatedServerProperties, the settings of server.properties, with the members the plugin calls.
package net.minecraft.server.dedicated;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public class DedicatedServerProperties {
    /** The server resource pack, under its 1.21 field name. */
    public Optional<MinecraftServer.ServerResourcePackInfo> U = Optional.empty();
    /** The field that held it in 1.20.6; only its value's class is read. */
    public Object T = Optional.empty();
}
