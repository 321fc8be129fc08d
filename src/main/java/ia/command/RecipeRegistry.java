package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;

/**
 * Adds one kind of recipe to the server, keyed namespace:id, and keeps the recipes it added.
 */
public abstract class RecipeRegistry<T extends BaseRecipe> implements Lifecycle {
    protected final Plugin plugin;
    protected final Core core;
    public final List<T> recipes = new ArrayList<>();

    public RecipeRegistry(Plugin plugin, Core core) {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    abstract Recipe toBukkitRecipe(T recipe, NamespacedKey key);

    public void register(T recipe, String namespace, String id) {
        NamespacedKey key = new NamespacedKey(namespace, id);
        recipe.setKey(key);
        RecipebookManager.addRecipe(toBukkitRecipe(recipe, key), key);
        RecipebookBase<?, ?> recipeBook = RecipebookManager.getRecipeBook();
        if (recipeBook != null) {
            recipe.nativeRecipe = recipeBook.getRecipe(key);
        }
        recipes.add(recipe);
    }

    /**
     * The server's recipe objects of the recipes added, for the recipe book.
     */
    public List<Object> getNativeRecipes() {
        List<Object> nativeRecipes = new ArrayList<>();
        for (T recipe : recipes) {
            if (recipe.nativeRecipe != null) {
                nativeRecipes.add(recipe.nativeRecipe);
            }
        }
        return nativeRecipes;
    }
}
