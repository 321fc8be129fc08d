// Stand-in for the Minecraft server internals: ShapedRecipes, a shaped crafting recipe, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ShapedRecipes implements IRecipe<Object> {
    /** The network codec; a round trip gives a copy with copied ingredient stacks. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipes> i = StreamCodec.inMemory(ShapedRecipes::copy);

    private final List<RecipeItemStack> ingredients;

    public ShapedRecipes(List<RecipeItemStack> ingredients) {
        this.ingredients = ingredients;
    }

    @Override public List<RecipeItemStack> a() { return ingredients; }

    @Override public boolean ao_() { return false; }

    private ShapedRecipes copy() {
        List<RecipeItemStack> copies = new ArrayList<>();
        for (RecipeItemStack ingredient : ingredients) {
            copies.add(ingredient.copy());
        }
        return new ShapedRecipes(copies);
    }
}
