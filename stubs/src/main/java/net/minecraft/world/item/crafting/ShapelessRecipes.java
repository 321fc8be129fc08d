// Stand-in for the Minecraft server internals: ShapelessRecipes, a shapeless crafting recipe, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ShapelessRecipes implements IRecipe<Object> {
    /** The network codec; a round trip gives a copy with copied ingredient stacks. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipes> i = StreamCodec.inMemory(ShapelessRecipes::copy);

    private final List<RecipeItemStack> ingredients;

    public ShapelessRecipes(List<RecipeItemStack> ingredients) {
        this.ingredients = ingredients;
    }

    @Override public List<RecipeItemStack> a() { return ingredients; }

    @Override public boolean ao_() { return false; }

    private ShapelessRecipes copy() {
        List<RecipeItemStack> copies = new ArrayList<>();
        for (RecipeItemStack ingredient : ingredients) {
            copies.add(ingredient.copy());
        }
        return new ShapelessRecipes(copies);
    }
}
