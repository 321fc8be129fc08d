package ia.command;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * A custom item ingredient, matched by its namespaced id.
 */
public class ItemChoice implements IngredientChoice {
    final CustomItem item;

    public ItemChoice(CustomItem item) {
        this.item = item;
    }

    @Override
    public boolean matches(ItemStack stack) {
        return stack != null && CustomItem.hasNamespacedId(stack, item.getNamespacedID());
    }

    @Override
    public ItemStack getItem() {
        return item.getItemStack();
    }

    @Override
    public RecipeChoice toRecipeChoice() {
        return new RecipeChoice.ExactChoice(item.getItemStack());
    }
}
