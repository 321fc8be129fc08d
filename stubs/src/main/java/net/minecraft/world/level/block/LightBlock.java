// Stand-in for the Minecraft server internals: LightBlock, the light block, with the fields the plugin reads.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateInteger;

public class LightBlock {
    /** level */
    public static final BlockStateInteger c = new BlockStateInteger("level");
}
