/*
 * Grows a tree at a location without letting the generator place it. The world's generator runs
 * with block capture switched on, and each captured block is passed to the BlockDataSetter. The
 * block under the root is checked first, replaced by Blocks.i's default state during the run, and
 * put back afterwards. The capture flags live on the shared WorldServer, so they are on only
 * around the generator call, and the captured map is cleared whether or not a tree grew.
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

@NmsImplementation(type = TreeGenerator.class, version = Version.v1_21)
public class TreeGenerator121 implements TreeGenerator<WorldServer> {
    RandomSource random = RandomSource.a();
    /**
     * Blocks that may not serve as the block below the root; a root above any of them is refused.
     */
    List<Block> nonSoilBlocks = Arrays.asList(Blocks.bt, Blocks.bu, Blocks.bv, Blocks.ff, Blocks.fg,
        Blocks.iD, Blocks.iE, Blocks.iF, Blocks.iG, Blocks.iH, Blocks.iI, Blocks.sG, Blocks.kC, Blocks.bw);
    @Override
    public boolean generateTreeLegacy(Location loc, WorldServer world, TreeType treeType, boolean bees) {
        throw new RuntimeException("Not implemented!");
    }
    @Override
    public boolean generateTree(Location loc, TreeType treeType, BlockDataSetter bds, boolean onSurface) {
        CraftWorld world = (CraftWorld) loc.getWorld();
        WorldServer serverWorld = world.getHandle();
        // Shifting right by 4 turns block coordinates into chunk coordinates. For example, x = 37
        // gives chunk 2 and x = -1 gives chunk -1.
        Chunk chunk = serverWorld.d(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);

        // With onSurface, Y comes from the WORLD_SURFACE height map through InstrumentMapper;
        // otherwise it is the location's block Y. X and Z always come from the location.
        BlockPosition posWorld = new BlockPosition(loc.getBlockX(),
                onSurface ? InstrumentMapper.getHighestY(loc.getChunk(), loc.getBlockX() >> 4,
                        loc.getBlockZ() >> 4, HeightMap.WORLD_SURFACE)
                        : loc.getBlockY(), loc.getBlockZ());
        // The root position is refused when its state reports k().
        if (chunk.a_(posWorld).k()) return false;
        BlockPosition downPos = new BlockPosition(posWorld.u(), posWorld.v() - 1, posWorld.w());
        IBlockData existingBlockData = chunk.a_(downPos);
        // The block below is refused if it reports k() or i(), carries either tag, or is in
        // nonSoilBlocks. Nothing has been changed yet, so returning false leaves the world
        // untouched.
        if (existingBlockData.k() ||
            existingBlockData.i() ||
            existingBlockData.a(TagsBlock.u) ||
            existingBlockData.a(TagsBlock.P) ||
            nonSoilBlocks.contains(existingBlockData.b())) {
            return false;
        }
        // Written straight to the chunk, and restored from existingBlockData at the end.
        chunk.setBlockState(downPos, Blocks.i.o(), false, false);

        // Both flags are on only for the generator call and are turned off right after it.
        serverWorld.captureTreeGeneration = true;
        serverWorld.captureBlockStates = true;
        boolean grown = world.generateTree(serverWorld, serverWorld.getMinecraftWorld().l().g(),
                posWorld, random, treeType);
        serverWorld.captureBlockStates = false;
        serverWorld.captureTreeGeneration = false;

        // Captured states reach the setter only when the generator reports success.
        if (grown) {
            for (BlockState state : serverWorld.capturedBlockStates.values()) {
                bds.setBlockData(state.getBlock(), state.getBlockData());
            }
        }

        // Cleared on both outcomes so the next capture on this world starts empty. The block below
        // is then restored.
        serverWorld.capturedBlockStates.clear();
        chunk.setBlockState(downPos, existingBlockData, false, false);
        return grown;
    }
}
