package ia.command;

import dev.lone.itemsadder.RecipeAccess;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Offers the repaired item in the anvil when the item and the material match an anvil_repair
 * recipe.
 */
public class AnvilRepairListener implements Listener {

    public AnvilRepairListener(Plugin plugin) {
        EventBus.register(this, plugin);
    }

    @EventHandler
    private void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilRepairRegistry registry = Core.getInstance().anvilRepairRegistry;
        if (registry == null) {
            return;
        }
        AnvilInventory inventory = event.getInventory();
        FurnaceRecipeEntry recipe = registry.find(inventory.getItem(0), inventory.getItem(1));
        if (recipe == null) {
            return;
        }
        if (event.getView().getPlayer() instanceof Player player && !RecipeAccess.canUnlock(player, recipe)) {
            return;
        }
        ItemStack repaired = inventory.getItem(0).clone();
        CustomItem.repair(repaired);
        event.setResult(repaired);
    }
}
