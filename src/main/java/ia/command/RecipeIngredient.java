package ia.command;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * One crafting ingredient, keyed by the symbol that stands for it in the pattern.
 */
public class RecipeIngredient {
    final char symbol;
    final IngredientChoice choice;
    public final ItemStack itemStack;

    public RecipeIngredient(char symbol, IngredientChoice choice) {
        this.symbol = Character.toLowerCase(symbol);
        this.choice = choice;
        this.itemStack = choice.getItem();
    }

    public boolean matches(ItemStack stack) {
        return choice.matches(stack);
    }

    public ItemStack getItem() {
        return itemStack;
    }

    public Character getSymbol() {
        return symbol;
    }

    public IngredientChoice getChoice() {
        return choice;
    }

    /**
     * The key a grid slot is hashed by: the custom item's namespaced id, or the material name.
     * Null, air and the empty filler slots share the AIR key.
     */
    public static String toHashKey(@Nullable ItemStack stack) {
        if (stack == null || stack.getType() == Material.AIR) {
            return Material.AIR.name();
        }
        if (CustomItem.isCustomItem(stack)) {
            return CustomItem.getNamespacedIdOf(stack);
        }
        return stack.getType().name();
    }
}
