package ia.command;

import org.bukkit.inventory.ItemStack;

/**
 * An anvil repair recipe: the result is the item to repair, the ingredient the material that
 * repairs it.
 */
public class FurnaceRecipeEntry extends BaseRecipe {
    public final ItemStack ingredient;

    public FurnaceRecipeEntry(ConfigAccessor file, String id, String permission, ItemStack result, ItemStack ingredient) {
        super(file, id, permission, result);
        this.ingredient = ingredient;
        this.ingredientCount = 1;
    }
}
