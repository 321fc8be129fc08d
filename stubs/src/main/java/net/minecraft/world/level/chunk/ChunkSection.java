// Stand-in for the Minecraft server internals: ChunkSection, a 16×16×16 section of a chunk, with the members the plugin calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeBase;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.block.Biome;

public class ChunkSection {
    private final Chunk chunk;
    private final int minY;

    ChunkSection(Chunk chunk, int minY) {
        this.chunk = chunk;
        this.minY = minY;
    }

    /** The state at section coordinates 0..15. */
    public IBlockData a(int x, int y, int z) {
        return chunk.blockState(x, minY + y, z);
    }

    /** Whether any state of the section matches. */
    public boolean a(Predicate<IBlockData> predicate) {
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++)
                    if (predicate.test(a(x, y, z))) return true;
        return false;
    }

    /** Whether the section holds only air. */
    public boolean c() {
        return !a(state -> !state.i());
    }

    /** Sets the biome of the 4×4×4 cell at biome coordinates 0..3. */
    public void setBiome(int x, int y, int z, Holder<BiomeBase> holder) {
        String key = holder.e().map(k -> k.a().toString()).orElse(null);
        for (Biome biome : Biome.values()) {
            if (biome.getKey().toString().equals(key)) {
                for (int bx = 0; bx < 4; bx++)
                    for (int by = 0; by < 4; by++)
                        for (int bz = 0; bz < 4; bz++)
                            chunk.bukkitBlock(x * 4 + bx, minY + y * 4 + by, z * 4 + bz).setBiome(biome);
            }
        }
    }
}
