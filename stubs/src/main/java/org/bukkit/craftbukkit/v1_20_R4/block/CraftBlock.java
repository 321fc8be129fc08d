// Stand-in for the CraftBukkit server (v1_20_R4): CraftBlock, the server's Block, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.block;

public interface CraftBlock extends org.bukkit.block.Block {
    /** The server's state of the block. */
    default net.minecraft.world.level.block.state.IBlockData getNMS() { return standin.StandInNms.state(getBlockData()); }
}
