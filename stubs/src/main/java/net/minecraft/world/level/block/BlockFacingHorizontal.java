// Stand-in for the Minecraft server internals: BlockFacingHorizontal, blocks facing one of four ways, with the fields the plugin reads.
package net.minecraft.world.level.block;

import net.minecraft.core.EnumDirection;
import net.minecraft.world.level.block.state.properties.IBlockState;

public class BlockFacingHorizontal extends Block {
    /** facing */
    public static final IBlockState<EnumDirection> aE = new IBlockState<>("facing");

    public BlockFacingHorizontal(org.bukkit.Material material) {
        super(material);
    }
}
