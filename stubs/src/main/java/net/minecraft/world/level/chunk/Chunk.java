// Stand-in for the Minecraft server internals: Chunk, a fully generated level chunk.
package net.minecraft.world.level.chunk;

public class Chunk extends IChunkAccess {
    /** The Bukkit chunk this stands for; null for one made without. */
    private org.bukkit.Chunk bukkit;
    /** The world. */
    public net.minecraft.world.level.World r;
    private boolean unsaved;

    public Chunk() {
    }

    /** The stand-in world and the chunk's first block x and z, read once: the section scans look at every block. */
    private standin.StandInWorld world;
    private int x0;
    private int z0;

    public Chunk(org.bukkit.Chunk bukkit) {
        this.bukkit = bukkit;
        this.r = new net.minecraft.server.level.WorldServer(bukkit.getWorld());
        this.world = (standin.StandInWorld) standin.StandInProxy.stateOf(bukkit.getWorld());
        this.x0 = bukkit.getX() << 4;
        this.z0 = bukkit.getZ() << 4;
    }

    org.bukkit.block.Block bukkitBlock(int localX, int y, int localZ) {
        return bukkit.getWorld().getBlockAt((bukkit.getX() << 4) + (localX & 15), y, (bukkit.getZ() << 4) + (localZ & 15));
    }

    net.minecraft.world.level.block.state.IBlockData blockState(int localX, int y, int localZ) {
        return standin.StandInNms.state(world.dataAt(x0 + (localX & 15), y, z0 + (localZ & 15)));
    }

    /** The sections, lowest first. */
    public ChunkSection[] d() {
        org.bukkit.World world = bukkit.getWorld();
        ChunkSection[] sections = new ChunkSection[(world.getMaxHeight() - world.getMinHeight()) >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = b(i);
        }
        return sections;
    }

    /** The section at the index. */
    public ChunkSection b(int index) {
        return new ChunkSection(this, r.g(index) << 4);
    }

    /** The index of the section holding the block y. */
    public int e(int y) {
        return (y >> 4) - (bukkit.getWorld().getMinHeight() >> 4);
    }

    /** The height map value at the column x and z of this chunk (their low 4 bits). */
    public int a(net.minecraft.world.level.levelgen.HeightMap.Type type, int x, int z) {
        return world.getHighestBlockYAt(x0 + (x & 15), z0 + (z & 15));
    }

    /** The world. */
    public net.minecraft.world.level.World F() {
        return r;
    }

    /** Marks the chunk as needing a save. */
    public void a(boolean unsaved) {
        this.unsaved = unsaved;
    }

    /** The state at the block position. */
    public net.minecraft.world.level.block.state.IBlockData a_(net.minecraft.core.BlockPosition pos) {
        return blockState(pos.u(), pos.v(), pos.w());
    }

    /** Sets the state at the block position and returns the previous one. */
    public net.minecraft.world.level.block.state.IBlockData setBlockState(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.state.IBlockData state, boolean moved, boolean doPlace) {
        net.minecraft.world.level.block.state.IBlockData previous = a_(pos);
        if (state.data != null) {
            bukkitBlock(pos.u(), pos.v(), pos.w()).setBlockData(state.data, false);
        }
        return previous;
    }
    /** How a block entity is looked up: a creates it when missing. */
    public enum EnumTileEntityState { a, b, c }
    /** The block entity at the position: a spawner's for a spawner block, null for other blocks. */
    public net.minecraft.world.level.block.entity.TileEntity a(net.minecraft.core.BlockPosition pos, EnumTileEntityState state) {
        return bukkitBlock(pos.u(), pos.v(), pos.w()).getType() == org.bukkit.Material.SPAWNER ? new net.minecraft.world.level.block.entity.TileEntityMobSpawner(r, pos) : null;
    }
    /** Registers the block entity with the chunk; the stand-in keeps none, so nothing is stored. */
    public void a(net.minecraft.world.level.block.entity.TileEntity tileEntity) { }
    /** Sets the state at the block position and returns the previous one. */
    public net.minecraft.world.level.block.state.IBlockData a(net.minecraft.core.BlockPosition pos, net.minecraft.world.level.block.state.IBlockData state, boolean moved) { return setBlockState(pos, state, moved, true); }
}
