/*
 * Grows a vanilla tree at a location by running the server's tree generation with block-state
 * capture enabled, then hands every captured state to a caller-supplied BlockDataSetter. Before
 * generating, it checks the target and ground blocks. It replaces the ground block for the run and
 * restores it after the capture map is cleared. The legacy entry point always throws.
 */
package ia.command;

import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.tags.TagsBlock;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;

@NmsImplementation(type = TreeGenerator.class, version = Version.v1_21_1)
public class VanillaTreeGenerator implements TreeGenerator<WorldServer>
{
    RandomSource random = RandomSource.a();
    /**
     * A ground block whose Block is in this list makes generateTree return false before anything
     * is changed.
     */
    List<Block> ignoredBlocks = Arrays.asList(new Block[]{net.minecraft.world.level.block.Blocks.bt, net.minecraft.world.level.block.Blocks.bu, net.minecraft.world.level.block.Blocks.bv, net.minecraft.world.level.block.Blocks.ff, net.minecraft.world.level.block.Blocks.fg, net.minecraft.world.level.block.Blocks.iD, net.minecraft.world.level.block.Blocks.iE, net.minecraft.world.level.block.Blocks.iF, net.minecraft.world.level.block.Blocks.iG, net.minecraft.world.level.block.Blocks.iH, net.minecraft.world.level.block.Blocks.iI, net.minecraft.world.level.block.Blocks.sG, net.minecraft.world.level.block.Blocks.kC, net.minecraft.world.level.block.Blocks.bw});

    @Override
    public boolean generateTreeLegacy(Location location, WorldServer worldServer, TreeType treeType, boolean b)
    {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public boolean generateTree(Location location, TreeType treeType, BlockDataSetter blockDataSetter, boolean bool)
    {
        CraftWorld craftWorld = (CraftWorld) location.getWorld();
        WorldServer nmsWorld = craftWorld.getHandle();
        Chunk chunk = nmsWorld.d(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        // With bool true, y comes from InstrumentMapper.getHighestY for WORLD_SURFACE; otherwise
        // the location's own block y is used.
        BlockPosition pos = new BlockPosition(location.getBlockX(), bool ? InstrumentMapper.getHighestY(location.getChunk(), location.getBlockX() >> 4, location.getBlockZ() >> 4, HeightMap.WORLD_SURFACE) : location.getBlockY(), location.getBlockZ());
        // Returns false, with nothing changed, when the state at pos returns true from k().
        if (chunk.a_(pos).k()) return false;

        BlockPosition posBelow = new BlockPosition(pos.u(), pos.v() - 1, pos.w());
        IBlockData blockStateBelow = chunk.a_(posBelow);
        // Any one of these checks on the state below, or a match in ignoredBlocks, rejects the
        // spot before any block is touched.
        if (blockStateBelow.k() || blockStateBelow.i() || blockStateBelow.a(TagsBlock.u) || blockStateBelow.a(TagsBlock.P) || ignoredBlocks.contains(blockStateBelow.b())) return false;
        // Temporarily swap the ground block; the original state is restored after generation
        chunk.setBlockState(posBelow, Blocks.i.o(), false, false);
        // Both capture flags are set just before generation and cleared right after, so the loop
        // below reads capturedBlockStates with capture already off.
        nmsWorld.captureTreeGeneration = true;
        nmsWorld.captureBlockStates = true;
        boolean gen = craftWorld.generateTree(nmsWorld, nmsWorld.getMinecraftWorld().l().g(), pos, random, treeType);
        nmsWorld.captureBlockStates = false;
        nmsWorld.captureTreeGeneration = false;
        if (gen) {
            // Each captured state goes to the setter as its Bukkit block and block data; nothing
            // is forwarded when generation fails.
            for (BlockState blockstate : nmsWorld.capturedBlockStates.values()) {
                blockDataSetter.setBlockData(blockstate.getBlock(), blockstate.getBlockData());
            }
        }
        // Cleared on both outcomes, so the next generation starts from an empty capture map, and
        // cleared before the ground block is put back.
        nmsWorld.capturedBlockStates.clear();
        chunk.setBlockState(posBelow, blockStateBelow, false, false);
        // Returns the generation result; by this point the ground block has been restored in both
        // cases.
        return gen;
    }
}
