// Stand-in for the Minecraft server internals: BlockStateBoolean, a true/false block state property.
package net.minecraft.world.level.block.state.properties;

public class BlockStateBoolean extends IBlockState<Boolean> {
    public BlockStateBoolean(String name) {
        super(name);
    }
}
