// Stand-in for the CraftBukkit server (v1_20_R4): CraftBlockData, the server's BlockData, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.block.data;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.block.data.BlockData;

public interface CraftBlockData extends BlockData {
    IBlockData getState();
}
