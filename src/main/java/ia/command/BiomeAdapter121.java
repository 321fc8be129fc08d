/*
 * Maps namespaced biome names to registry holders through findBiomeHolder, which lookupBiome,
 * setBiome and setBiomeAt all use, while getBiomeKey runs the reverse, from a block's holder back
 * to a key string. Each chunk-touching method unwraps the chunk through getNmsChunk. setBiomeAt
 * only writes server-side data; refreshChunk is the separate step that resends a chunk to one
 * player.
 */
package ia.command;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.level.biome.BiomeBase;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.ChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = BiomeAdapter.class, version = Version.v1_21)
public class BiomeAdapter121 implements BiomeAdapter<CraftChunk> {

    @Override
    @Nullable
    public Object lookupBiome(String namespace, String biome) {
        return findBiomeHolder(namespace, biome);
    }

    @Nullable
    public Holder<BiomeBase> findBiomeHolder(String namespace, String biome) {
        // An empty lookup becomes null, so an unregistered biome reaches callers as null rather
        // than an exception.
        return MinecraftServer.getServer().bc().d(Registries.aF).b(ResourceKey.a(Registries.aF, MinecraftKey.a(namespace, biome))).orElse(null);
    }

    @Override
    public String getBiomeKey(Block block) {
        Chunk chunk = getNmsChunk(block.getChunk());
        if (chunk != null) {
            @SuppressWarnings("deprecation")
            Holder<BiomeBase> holder = chunk.F().t(new BlockPosition(block.getX(), block.getY(), block.getZ()));
            // The holder is mapped back to its key in the same registry used for lookup; no key
            // gives null, otherwise the key prints as namespace:path, e.g. minecraft:plains.
            MinecraftKey loc = MinecraftServer.getServer().bc().d(Registries.aF).b(holder.a());
            if (loc == null) return null;
            return loc.toString();
        } else {
            return null;
        }
    }

    public static Chunk getNmsChunk(org.bukkit.Chunk ckChunk) {
        // A chunk that is not a CraftChunk fails this cast with ClassCastException.
        return (Chunk) (Object) ((CraftChunk) (ckChunk)).getHandle(ChunkStatus.n);
    }

    @Override
    public void setBiome(Block block, String name, String biome) {
        setBiomeAt(block.getLocation(), name, biome, true);
    }

    @Override
    public void setBiomeAt(Location location, String name, String biome, boolean fixLight) {

        CraftWorld craftWorld = (CraftWorld) location.getWorld();

        Holder<BiomeBase> holder = findBiomeHolder(name, biome);
        // An unknown biome or a missing world returns without changing anything.
        if (holder == null) {
            return;
        }
        if (craftWorld == null) {
            return;
        }

        Chunk chunk = getNmsChunk(location.getChunk());
        // Only the section picked from the location's block Y is changed; X and Z inside the chunk
        // make no difference.
        final int i = chunk.e(location.getBlockY());
        final ChunkSection chunksection1 = chunk.b(i);

        // 4 × 4 × 4 = 64 biome cells fill the whole 16-block section with the one holder.
        for (int biomex = 0; biomex < 4; ++biomex) {
            for (int biomey = 0; biomey < 4; ++biomey) {
                for (int biomez = 0; biomez < 4; ++biomez) {
                    chunksection1.setBiome(biomex, biomey, biomez, holder);
                }
            }
        }

        chunk.a(true);
        craftWorld.getHandle().l().a.a(List.of(chunk));
    }

    @Override
    public void refreshChunk(org.bukkit.Chunk chunk0, Player bukkit) {
        Chunk chunk = getNmsChunk(chunk0);
        PlayerConnection netServerHandler = ((CraftPlayer) bukkit).getHandle().c;
        // A disconnected player gets nothing; otherwise a chunk-with-light packet built from the
        // current chunk is sent, so the client sees the new biome data.
        if (!netServerHandler.isDisconnected()) {
            netServerHandler.b((Packet<?>) new ClientboundLevelChunkWithLightPacket(chunk, chunk.F().N().p(), null, null));
        }

    }
}
