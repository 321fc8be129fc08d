// Stand-in for the CraftBukkit server (v1_21_R1): CraftBlockData, the server's BlockData, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_21_R1.block.data;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.block.data.BlockData;

public interface CraftBlockData extends BlockData {
    /** The server state of this data. */
    default IBlockData getState() {
        return standin.StandInNms.state(this);
    }
}
