// Stand-in for the Minecraft server internals: BlockTrapdoor, a trapdoor, with the fields the plugin reads.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockPropertyHalf;
import net.minecraft.world.level.block.state.properties.IBlockState;

public class BlockTrapdoor extends BlockFacingHorizontal {
    /** half */
    public static final IBlockState<BlockPropertyHalf> c = new IBlockState<>("half");

    public BlockTrapdoor(org.bukkit.Material material) {
        super(material);
    }
}
