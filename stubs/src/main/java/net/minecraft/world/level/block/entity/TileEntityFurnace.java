// Stand-in for the Minecraft server internals: TileEntityFurnace, a furnace's block entity, with the members the plugin calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.crafting.CraftingManager;

public class TileEntityFurnace {
    private final CraftingManager.a quickCheck = new CraftingManager.a();
}
