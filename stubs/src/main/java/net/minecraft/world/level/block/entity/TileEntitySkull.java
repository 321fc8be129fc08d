// Stand-in for the Minecraft server internals: TileEntitySkull, a head's block entity.
package net.minecraft.world.level.block.entity;

public class TileEntitySkull extends TileEntity {
    private net.minecraft.resources.MinecraftKey noteBlockSound;

    public TileEntitySkull(net.minecraft.world.level.World world, net.minecraft.core.BlockPosition pos) {
        super(world, pos);
    }

    /** The sound a note block under the head plays, null when the head sets none. */
    public net.minecraft.resources.MinecraftKey d() { return noteBlockSound; }
}
