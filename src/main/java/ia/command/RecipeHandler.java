/*
 * Contract for registering and unregistering recipes, looking them up and converting their keys,
 * unlocking them for a player, reordering them and resetting a furnace's recipe.
 */
package ia.command;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;

public interface RecipeHandler {

    void register();

    void unregister();

    Object getRecipe(NamespacedKey id);

    Object toNativeKey(NamespacedKey id);

    void unlock(Player player, List<?> recipes);

    void reorderRecipes();

    void resetFurnaceRecipe(Furnace beaker);
}
