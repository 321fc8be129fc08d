package ia.command;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * The single ingredient slot of a cooking or smithing recipe: a material or an item stack.
 */
public class RecipeIngredient2 {
    final Object materialOrItem;

    public RecipeIngredient2(Object materialOrItem) {
        this.materialOrItem = materialOrItem;
    }

    public boolean matches(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (materialOrItem instanceof Material material) {
            return stack.getType() == material;
        }
        return CustomItem.matches((ItemStack) materialOrItem, stack);
    }

    public RecipeChoice toRecipeChoice() {
        if (materialOrItem instanceof Material material) {
            return new RecipeChoice.MaterialChoice(material);
        }
        return new RecipeChoice.ExactChoice((ItemStack) materialOrItem);
    }
}
