package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * The anvil repair recipes: which material repairs which item. AnvilRepairListener applies them.
 */
public class AnvilRepairRegistry implements Lifecycle {
    final Plugin plugin;
    final List<FurnaceRecipeEntry> recipes = new ArrayList<>();

    public AnvilRepairRegistry(Plugin plugin) {
        this.plugin = plugin;
    }

    public void register(FurnaceRecipeEntry recipe, String namespace, String recipeName) {
        recipe.setKey(new NamespacedKey(namespace, recipeName));
        recipes.add(recipe);
    }

    /**
     * The recipe repairing the item with the ingredient; items are compared by custom id or
     * material.
     */
    @Nullable
    public FurnaceRecipeEntry find(@Nullable ItemStack item, @Nullable ItemStack ingredient) {
        for (FurnaceRecipeEntry recipe : recipes) {
            if (RecipeIngredient.toHashKey(recipe.getResult()).equals(RecipeIngredient.toHashKey(item))
                    && RecipeIngredient.toHashKey(recipe.ingredient).equals(RecipeIngredient.toHashKey(ingredient))) {
                return recipe;
            }
        }
        return null;
    }

    @Override
    public void unregister() {
        recipes.clear();
    }
}
