// Stand-in for the Minecraft server internals: ItemSign, a sign item.
package net.minecraft.world.item;

public class ItemSign extends ItemBlock {
    public ItemSign(String name, net.minecraft.world.level.block.Block block) {
        super(name, block);
    }
}
