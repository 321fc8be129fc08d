// Stand-in for the server's recipe manager: the recipes added through Bukkit, by key, in the order added.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.Recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Recipe;

public final class StandInRecipes {
    private static final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    private StandInRecipes() {
    }

    /** Throws IllegalStateException when the key is taken, as the server does. */
    public static synchronized boolean add(Recipe recipe) {
        if (recipes.containsKey(recipe.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.getKey());
        }
        recipes.put(recipe.getKey(), recipe);
        // Crafting recipes also reach the server's own recipe manager, as on a real server.
        if (recipe instanceof org.bukkit.inventory.ShapedRecipe || recipe instanceof org.bukkit.inventory.ShapelessRecipe) {
            net.minecraft.world.item.crafting.IRecipe<?> handle = recipe instanceof org.bukkit.inventory.ShapedRecipe
                    ? new net.minecraft.world.item.crafting.ShapedRecipes(new ArrayList<>())
                    : new net.minecraft.world.item.crafting.ShapelessRecipes(new ArrayList<>());
            MinecraftServer.getServer().aJ().d.put(Recipes.a, new RecipeHolder<>(new MinecraftKey(recipe.getKey().toString()), handle));
        }
        return true;
    }

    public static synchronized boolean remove(NamespacedKey key) {
        MinecraftServer.getServer().aJ().removeRecipe(new MinecraftKey(key.toString()));
        return recipes.remove(key) != null;
    }

    public static synchronized Recipe get(NamespacedKey key) { return recipes.get(key); }

    public static synchronized List<Recipe> all() { return new ArrayList<>(recipes.values()); }
}
