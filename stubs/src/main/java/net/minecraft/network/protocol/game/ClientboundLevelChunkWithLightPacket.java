// Stand-in for the Minecraft server internals: ClientboundLevelChunkWithLightPacket, the packet sending a chunk with its light, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements Packet {
    public final Chunk chunk;

    public ClientboundLevelChunkWithLightPacket(Chunk chunk, LevelLightEngine light, BitSet skyChanged, BitSet blockChanged) {
        this.chunk = chunk;
    }
}
