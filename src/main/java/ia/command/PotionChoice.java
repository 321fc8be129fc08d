package ia.command;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import java.util.Objects;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * A potion ingredient: the material and the potion type kept in the "Potion" NBT tag must match.
 */
public class PotionChoice implements IngredientChoice {
    final ItemStack potion;

    public PotionChoice(ItemStack potion) {
        this.potion = potion;
    }

    @Override
    public boolean matches(ItemStack stack) {
        return stack != null && stack.getType() == potion.getType()
                && Objects.equals(new NItem(stack).getString("Potion"), new NItem(potion).getString("Potion"));
    }

    @Override
    public ItemStack getItem() {
        return potion.clone();
    }

    @Override
    public RecipeChoice toRecipeChoice() {
        return new RecipeChoice.ExactChoice(potion);
    }
}
