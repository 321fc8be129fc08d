// Stand-in for the Minecraft server internals: ItemBlock, an item that places a block.
package net.minecraft.world.item;

public class ItemBlock extends Item {
    private final net.minecraft.world.level.block.Block block;

    public ItemBlock(String name, net.minecraft.world.level.block.Block block) {
        super(name);
        this.block = block;
    }

    /** The block placed. */
    public net.minecraft.world.level.block.Block d() { return block; }
}
