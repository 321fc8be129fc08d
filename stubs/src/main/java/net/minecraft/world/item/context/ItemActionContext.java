// Stand-in for the Minecraft server internals: ItemActionContext, a player using an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.world.EnumHand;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

public class ItemActionContext {
    protected final World world;
    protected final EntityHuman player;
    protected final EnumHand hand;
    protected final ItemStack item;
    protected final MovingObjectPositionBlock hit;

    public ItemActionContext(World world, EntityHuman player, EnumHand hand, ItemStack item, MovingObjectPositionBlock hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.item = item;
        this.hit = hit;
    }

    /** The block clicked. */
    public BlockPosition a() { return hit.a(); }

    /** The face clicked. */
    public EnumDirection k() { return hit.b(); }

    /** The exact point clicked. */
    public Vec3D l() { return hit.e(); }
}
