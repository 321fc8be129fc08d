// Stand-in for the Minecraft server internals: PlayerList, the players online, with the members the plugin calls.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.EntityPlayer;

public class PlayerList {
    /** The players online. */
    public final List<EntityPlayer> l = new CopyOnWriteArrayList<>();
}
