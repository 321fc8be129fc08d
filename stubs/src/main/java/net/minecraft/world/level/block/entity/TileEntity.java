// Stand-in for the Minecraft server internals: TileEntity, a block entity, with the members the plugin calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.World;

public class TileEntity {
    protected final World world;
    protected final BlockPosition pos;

    public TileEntity(World world, BlockPosition pos) {
        this.world = world;
        this.pos = pos;
    }

    /** The world. */
    public World i() { return world; }
}
