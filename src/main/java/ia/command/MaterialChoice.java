package ia.command;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * A vanilla material ingredient: any stack of the material that is not a custom item.
 */
public class MaterialChoice implements IngredientChoice {
    final Material material;

    public MaterialChoice(Material material) {
        this.material = material;
    }

    @Override
    public boolean matches(ItemStack stack) {
        return stack != null && stack.getType() == material && !CustomItem.isCustomItem(stack);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(material);
    }

    @Override
    public RecipeChoice toRecipeChoice() {
        return new RecipeChoice.MaterialChoice(material);
    }
}
