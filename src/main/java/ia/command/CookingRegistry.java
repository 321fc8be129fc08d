package ia.command;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CampfireRecipe;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmokingRecipe;
import org.bukkit.plugin.Plugin;

/**
 * Adds the cooking recipes, each to the machine it names.
 */
public class CookingRegistry extends RecipeRegistry<ShapelessRecipeEntry> {

    public CookingRegistry(Plugin plugin, Core core) {
        super(plugin, core);
    }

    @Override
    Recipe toBukkitRecipe(ShapelessRecipeEntry recipe, NamespacedKey key) {
        return switch (recipe.machine) {
            case SMOKER -> new SmokingRecipe(key, recipe.getResult(), recipe.ingredient.toRecipeChoice(), recipe.exp, recipe.cookTime);
            case BLAST_FURNACE -> new BlastingRecipe(key, recipe.getResult(), recipe.ingredient.toRecipeChoice(), recipe.exp, recipe.cookTime);
            case CAMPFIRE -> new CampfireRecipe(key, recipe.getResult(), recipe.ingredient.toRecipeChoice(), recipe.exp, recipe.cookTime);
            default -> new FurnaceRecipe(key, recipe.getResult(), recipe.ingredient.toRecipeChoice(), recipe.exp, recipe.cookTime);
        };
    }
}
