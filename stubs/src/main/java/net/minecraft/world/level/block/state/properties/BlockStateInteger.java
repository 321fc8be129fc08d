// Stand-in for the Minecraft server internals: BlockStateInteger, a number block state property.
package net.minecraft.world.level.block.state.properties;

public class BlockStateInteger extends IBlockState<Integer> {
    public BlockStateInteger(String name) {
        super(name);
    }
}
