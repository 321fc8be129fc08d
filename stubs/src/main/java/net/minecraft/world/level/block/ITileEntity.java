// Stand-in for the Minecraft server internals: ITileEntity, a block type that has a block entity.
package net.minecraft.world.level.block;

public interface ITileEntity {
}
