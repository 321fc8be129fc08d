// Stand-in for the Minecraft server internals: World, a world (level), with the members the plugin calls. It reads and writes the Bukkit world it stands for.
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.world.level.biome.BiomeBase;

public class World implements GeneratorAccess {
    public final org.bukkit.World bukkit;

    public World(org.bukkit.World bukkit) {
        this.bukkit = bukkit;
    }

    /** The section y of a section index (index 0 is the lowest section). */
    public int g(int sectionIndex) {
        return (bukkit.getMinHeight() >> 4) + sectionIndex;
    }

    /** The biome at the block position. */
    public Holder<BiomeBase> t(BlockPosition pos) {
        return standin.StandInBiomes.holder(bukkit.getBlockAt(pos.u(), pos.v(), pos.w()).getBiome());
    }

    /** The biome at biome coordinates (block coordinates divided by 4). */
    public Holder<BiomeBase> getNoiseBiome(int x, int y, int z) {
        return t(new BlockPosition(x << 2, y << 2, z << 2));
    }

    /** The chunk source. */
    public ChunkProviderServer N() {
        return new ChunkProviderServer();
    }
    private org.bukkit.block.Block block(net.minecraft.core.BlockPosition pos) { return bukkit.getBlockAt(pos.u(), pos.v(), pos.w()); }
    /** The state at the block position. */
    @Override
    public net.minecraft.world.level.block.state.IBlockData a_(net.minecraft.core.BlockPosition pos) { return standin.StandInNms.state(block(pos).getBlockData()); }
    /** Sets the state at the block position; true when it was set. */
    @Override
    public boolean a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.state.IBlockData state, int flags, int maxUpdateDepth) {
        if (state.data == null) return false;
        block(pos).setBlockData(state.data, false);
        return true;
    }
    /** Tells the neighbours that the block changed; the stand-in's blocks keep no shapes, so nothing changes. */
    @Override
    public void a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.Block block, int flags) { }
    /** The liquid at the block position. */
    public net.minecraft.world.level.material.Fluid b_(net.minecraft.core.BlockPosition pos) {
        return switch (block(pos).getType()) {
            case WATER -> new net.minecraft.world.level.material.Fluid(new net.minecraft.world.level.material.FluidType(5));
            case LAVA -> new net.minecraft.world.level.material.Fluid(new net.minecraft.world.level.material.FluidType(30));
            default -> net.minecraft.world.level.material.Fluid.EMPTY;
        };
    }
    /** Schedules a flow step of the liquid; the stand-in's liquids do not flow, so nothing is scheduled. */
    public void a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.material.FluidType type, int delay) { }
    /** Replaces the block with air; true when it was set. */
    public boolean a(net.minecraft.core.BlockPosition pos, boolean moved) {
        block(pos).setType(org.bukkit.Material.AIR, false);
        return true;
    }
    /** The block entity at the position; the stand-in keeps none. */
    public net.minecraft.world.level.block.entity.TileEntity c_(net.minecraft.core.BlockPosition pos) { return null; }
    /** The chunk holding the position. */
    public net.minecraft.world.level.chunk.Chunk y(net.minecraft.core.BlockPosition pos) { return new net.minecraft.world.level.chunk.Chunk(block(pos).getChunk()); }
}
