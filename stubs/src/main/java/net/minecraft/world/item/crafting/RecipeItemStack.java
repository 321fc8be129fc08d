// Stand-in for the Minecraft server internals: RecipeItemStack, one ingredient of a recipe, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class RecipeItemStack {
    private final ItemStack[] items;

    public RecipeItemStack(ItemStack... items) {
        this.items = items;
    }

    /** The stacks the ingredient accepts. */
    public ItemStack[] a() { return items; }

    RecipeItemStack copy() {
        ItemStack[] copies = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            copies[i] = items[i].s();
        }
        return new RecipeItemStack(copies);
    }
}
