// Stand-in for the Minecraft server internals: IBlockState, a named property of block states.
package net.minecraft.world.level.block.state.properties;

public class IBlockState<T> {
    /** The property's name, e.g. powered. */
    public final String name;

    public IBlockState(String name) {
        this.name = name;
    }
}
