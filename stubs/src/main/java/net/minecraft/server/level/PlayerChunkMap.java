// Stand-in for the Minecraft server internals: PlayerChunkMap, the map of the chunks players see, with the members the plugin calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.chunk.Chunk;

public class PlayerChunkMap {
    /** Resends the chunks to the players who see them; the stand-in's players receive no chunk data. */
    public void a(List<Chunk> chunks) {
    }
    /** Sends the packet to the players tracking the entity; the stand-in's players receive no server packets. */
    public void a(net.minecraft.world.entity.Entity entity, net.minecraft.network.protocol.Packet<?> packet) { }

    /** The tracking of one entity by the players who see it. */
    public static class EntityTracker {
        /** Sends the packet to the players tracking the entity and, for a player, to itself; the stand-in's players track no entities. */
        public void b(net.minecraft.network.protocol.Packet<?> packet) { }
    }
}
