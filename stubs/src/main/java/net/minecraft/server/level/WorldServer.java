// Stand-in for the Minecraft server internals: WorldServer, the server's world, with the members the plugin calls.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

import io.papermc.paper.configuration.WorldConfiguration;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.block.BlockState;

public class WorldServer extends net.minecraft.world.level.World {
    public boolean captureTreeGeneration;
    public boolean captureBlockStates;
    public final Map<BlockPosition, BlockState> capturedBlockStates = new LinkedHashMap<>();
    private final WorldConfiguration paperConfig = new WorldConfiguration();

    public WorldServer(org.bukkit.World bukkit) {
        super(bukkit);
    }

    /** The chunk at chunk coordinates. */
    public Chunk d(int chunkX, int chunkZ) {
        return new Chunk(bukkit.getChunkAt(chunkX, chunkZ));
    }

    /** The chunk source. */
    public ChunkProviderServer l() {
        return N();
    }

    public WorldServer getMinecraftWorld() {
        return this;
    }

    public WorldConfiguration paperConfig() {
        return paperConfig;
    }
}
