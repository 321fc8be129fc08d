// Stand-in for the Minecraft server internals: BlockObserver, the observer block, with the fields the plugin reads.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateBoolean;

public class BlockObserver {
    /** powered */
    public static final BlockStateBoolean c = new BlockStateBoolean("powered");
}
