// Stand-in for the Minecraft server internals: ChunkProviderServer, a world's chunk source, with the members the plugin calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ChunkProviderServer {
    /** The chunk map. */
    public final PlayerChunkMap a = new PlayerChunkMap();

    /** The generator. */
    public ChunkGenerator g() {
        return new ChunkGenerator();
    }

    /** The light engine. */
    public LevelLightEngine p() {
        return new LevelLightEngine();
    }
}
