// Stand-in for the Minecraft server internals: BlockActionContext, a player placing a block item.
package net.minecraft.world.item.context;

public class BlockActionContext extends ItemActionContext {
    public BlockActionContext(ItemActionContext context) {
        super(context.world, context.player, context.hand, context.item, context.hit);
    }
}
