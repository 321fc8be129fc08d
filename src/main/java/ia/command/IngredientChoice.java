package ia.command;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * What one crafting ingredient accepts: a vanilla material, a custom item or a potion.
 */
public interface IngredientChoice {

    boolean matches(ItemStack stack);

    /**
     * The stack shown for this ingredient, and the one its hash key is taken from.
     */
    ItemStack getItem();

    RecipeChoice toRecipeChoice();
}
