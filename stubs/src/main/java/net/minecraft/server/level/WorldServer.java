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
    /** The players in this world. */
    public java.util.List<EntityPlayer> x() { java.util.List<EntityPlayer> out = new java.util.ArrayList<>(); for (org.bukkit.entity.Player p : bukkit.getPlayers()) { if (p instanceof org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer cp) out.add(cp.getHandle()); else if (p instanceof org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer cp) out.add(cp.getHandle()); } return out; }
}
