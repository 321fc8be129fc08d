// Stand-in for the Minecraft server internals: TileEntityMobSpawner, a spawner's block entity, with the members the plugin calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.MobSpawnerAbstract;
import net.minecraft.world.level.World;

public class TileEntityMobSpawner extends TileEntity {
    private final MobSpawnerAbstract spawner = new MobSpawnerAbstract();

    public TileEntityMobSpawner(World world, BlockPosition pos) {
        super(world, pos);
    }

    /** The spawner logic. */
    public MobSpawnerAbstract c() { return spawner; }

    /** The block position (1.21 name). */
    public BlockPosition aD_() { return pos; }

    /** The block position (1.20.6 name). */
    public BlockPosition ay_() { return pos; }
}
