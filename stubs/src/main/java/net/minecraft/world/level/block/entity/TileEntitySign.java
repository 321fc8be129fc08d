// Stand-in for the Minecraft server internals: TileEntitySign, a sign's block entity.
package net.minecraft.world.level.block.entity;

public class TileEntitySign extends TileEntity {
    public TileEntitySign(net.minecraft.world.level.World world, net.minecraft.core.BlockPosition pos) {
        super(world, pos);
    }
}
