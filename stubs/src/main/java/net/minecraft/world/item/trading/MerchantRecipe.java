// Stand-in for the Minecraft server internals: MerchantRecipe, one trade, with the members the plugin calls.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantRecipe {
    /** The first cost. */
    public ItemCost c;
    /** The second cost, if any. */
    public Optional<ItemCost> d;
    private final ItemStack result;

    public MerchantRecipe(ItemCost costA, Optional<ItemCost> costB, ItemStack result) {
        this.c = costA;
        this.d = costB;
        this.result = result;
    }

    /** The first cost's stack. */
    public ItemStack a() { return c.stack(); }

    /** The second cost's stack, empty air when there is none. */
    public ItemStack c() { return d.map(ItemCost::stack).orElse(new ItemStack(net.minecraft.world.item.Items.a, 0)); }

    /** A copy. */
    public MerchantRecipe v() { return new MerchantRecipe(c, d, result.s()); }
}
