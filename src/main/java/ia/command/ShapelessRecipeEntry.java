package ia.command;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A cooking recipe for one machine: furnace, smoker, blast furnace or campfire.
 */
public class ShapelessRecipeEntry extends BaseRecipe {
    public final RecipeIngredient2 ingredient;
    public final float exp;
    public final int cookTime;
    public Material machine = Material.FURNACE;

    public ShapelessRecipeEntry(ConfigAccessor file, String id, String permission, ItemStack result, RecipeIngredient2 ingredient, float exp, int cookTime) {
        super(file, id, permission, result);
        this.ingredient = ingredient;
        this.exp = exp;
        this.cookTime = cookTime;
        this.ingredientCount = 1;
    }

    public void setMachine(Material machine) {
        this.machine = machine;
    }
}
