// Stand-in for the Minecraft server internals: ItemCost, what one trade slot costs, with the members the plugin calls.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemCost(Holder<Item> item, int count, DataComponentPredicate components) {
    /** The stack shown for the cost. */
    public ItemStack stack() { return new ItemStack(item.value(), count); }
}
