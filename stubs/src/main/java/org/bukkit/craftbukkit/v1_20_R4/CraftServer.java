// Stand-in for the CraftBukkit server (v1_20_R4): CraftServer, the server's Server, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.server.dedicated.DedicatedServer;

import org.bukkit.Server;

public interface CraftServer extends Server {
    DedicatedServer getServer();
}
