// Stand-in for the Minecraft server internals: GeneratorAccess, a world's blocks as read and written, with the members the plugin calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;

public interface GeneratorAccess {
    /** The state at the block position. */
    IBlockData a_(BlockPosition pos);

    /** Sets the state at the block position; true when it was set. */
    boolean a(BlockPosition pos, IBlockData state, int flags, int maxUpdateDepth);

    /** Tells the neighbours of the position that its block changed. */
    void a(BlockPosition pos, net.minecraft.world.level.block.Block block, int flags);
}
