// Stand-in for the Minecraft server internals: BlockPropertyHalf, the top or bottom half of a block.
package net.minecraft.world.level.block.state.properties;

public enum BlockPropertyHalf {
    /** top */
    a,
    /** bottom */
    b;

    @Override
    public String toString() { return this == a ? "top" : "bottom"; }
}
