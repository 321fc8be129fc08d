package ia.command;

import dev.lone.itemsadder.RecipeAccess;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.plugin.Plugin;

/**
 * Adds the smithing recipes, and builds the result of a matching table from its base item.
 */
public class SmithingRegistry extends RecipeRegistry<CustomRecipe> {

    public SmithingRegistry(Plugin plugin, Core core) {
        super(plugin, core);
    }

    @Override
    Recipe toBukkitRecipe(CustomRecipe recipe, NamespacedKey key) {
        return new SmithingRecipe(key, recipe.getResult(), recipe.base.toRecipeChoice(), recipe.addition.toRecipeChoice());
    }

    @EventHandler
    private void onPrepareSmithing(PrepareSmithingEvent event) {
        SmithingInventory inventory = event.getInventory();
        ItemStack base = inventory.getInputEquipment();
        for (CustomRecipe recipe : recipes) {
            if (recipe.base.matches(base) && recipe.addition.matches(inventory.getInputMineral())) {
                // A recipe the player may not use gives no result.
                if (event.getView().getPlayer() instanceof Player player && !RecipeAccess.canUnlock(player, recipe)) {
                    event.setResult(null);
                    return;
                }
                event.setResult(recipe.craft(base));
                return;
            }
        }
    }
}
