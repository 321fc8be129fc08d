// Stand-in for the CraftBukkit server (v1_20_R4): CraftFurnace, the server's Furnace, with the members the plugin calls.
package org.bukkit.craftbukkit.v1_20_R4.block;

import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.block.Furnace;

public interface CraftFurnace extends Furnace {
    TileEntityFurnace getTileEntity();
}
