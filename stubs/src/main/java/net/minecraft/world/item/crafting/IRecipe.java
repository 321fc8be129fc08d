// Stand-in for the Minecraft server internals: IRecipe, a recipe, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import java.util.List;

public interface IRecipe<C> {
    /** The ingredients. */
    List<RecipeItemStack> a();

    /** Whether the recipe is special (built in code, not from data). */
    boolean ao_();

    /** Whether the recipe is special (the name in later versions). */
    default boolean at_() { return ao_(); }
}
