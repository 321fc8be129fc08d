/*
 * Implements BlockEditor for Version.v1_21_1 by putting states straight into the server chunk that
 * backs a Bukkit block. Each edit makes a BlockPosition from the block's x, y and z, looks up the
 * chunk via toNmsChunk and calls setBlockState, which returns true when the chunk answers
 * non-null. Notifying players is left to callers.
 */
package ia.command;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftMagicNumbers;

@NmsImplementation(version = Version.v1_21_1, type = BlockEditor.class)
public class BlockEditorV1211 implements BlockEditor {
    /**
     * Computed once at class initialisation and passed unchanged by each clearBlock call.
     */
    private final static IBlockData airState = CraftMagicNumbers.getBlock(Material.AIR).o();
    private final static IBlockData chorusState = ((CraftBlockData)Bukkit.createBlockData("chorus_plant[down=true,east=true,north=true,south=true,up=true,west=true]")).getState();

    public static Chunk toNmsChunk(org.bukkit.Chunk chunk){
        // Casting via Object makes the compiler accept the conversion; any mismatch appears only
        // as a run-time ClassCastException.
        return (Chunk)(Object) ((CraftChunk) chunk).getHandle(ChunkStatus.n);
    }

    @Override
    public void refreshBlock(Block block) {
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        Chunk chunk = toNmsChunk(block.getChunk());

        // The decision uses only the block's material. The setBlockState result is ignored on
        // either branch, so a failed write goes unreported.
        if(block.getType() == Material.CHORUS_PLANT) {
            // chorus plants use the fully connected state
            setBlockState(blockPosition, chunk, chorusState);
        }else {
            setBlockState(blockPosition, chunk, CraftMagicNumbers.getBlock(block.getType()).o());
        }
    }

    @Override
    public boolean setBlockType(Block block, Material to) {
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        Chunk chunk = toNmsChunk(block.getChunk());

        return setBlockState(blockPosition, chunk, CraftMagicNumbers.getBlock(to).o());
    }

    @Override
    public boolean setBlockData(Block block, BlockData data) {
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        Chunk chunk = toNmsChunk(block.getChunk());

        // The cast accepts only this build's CraftBlockData and throws ClassCastException for
        // other implementations before anything is written.
        return setBlockState(blockPosition, chunk, ((CraftBlockData) data).getState());
    }

    @Override
    public boolean clearBlock(Block block) {
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        Chunk chunk = toNmsChunk(block.getChunk());

        return setBlockState(blockPosition, chunk, airState);
    }

    private boolean setBlockState(BlockPosition blockPosition, Chunk chunk, IBlockData blockState){
        // A null result turns into false, which makes BlockEditor's *Notify defaults send nothing.
        return chunk.setBlockState(blockPosition, blockState, false, false) != null;
    }
}
