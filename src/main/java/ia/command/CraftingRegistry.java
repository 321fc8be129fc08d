package ia.command;

import dev.lone.itemsadder.RecipeAccess;

import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Adds the crafting table recipes, and fills the result slot of a grid that matches one (a shape
 * wherever it lies in the grid) by the items' hash keys, which also tell custom items apart from
 * the vanilla items they are made of.
 */
public class CraftingRegistry extends RecipeRegistry<CustomCraftingRecipe> {

    public CraftingRegistry(Plugin plugin, Core core) {
        super(plugin, core);
    }

    @Override
    Recipe toBukkitRecipe(CustomCraftingRecipe recipe, NamespacedKey key) {
        if (recipe.shapeless) {
            ShapelessRecipe shapeless = new ShapelessRecipe(key, recipe.getResult());
            for (RecipeIngredient ingredient : recipe.getIngredients()) {
                shapeless.addIngredient(ingredient.getChoice().toRecipeChoice());
            }
            recipe.setGroupShapeless(shapeless);
            return shapeless;
        }
        String[] shape = recipe.getPattern().clone();
        for (int i = 0; i < shape.length; i++) {
            shape[i] = shape[i].replace('x', ' ');
        }
        ShapedRecipe shaped = new ShapedRecipe(key, recipe.getResult());
        shaped.shape(shape);
        String symbols = String.join("", shape);
        for (RecipeIngredient ingredient : recipe.getIngredients()) {
            if (symbols.indexOf(ingredient.getSymbol()) != -1) {
                shaped.setIngredient(ingredient.getSymbol(), ingredient.getChoice().toRecipeChoice());
            }
        }
        recipe.setGroupShaped(shaped);
        return shaped;
    }

    @Nullable
    public CustomCraftingRecipe findRecipe(CraftingInventory inventory) {
        Integer anyOrderHash = CustomCraftingRecipe.hashInventory(inventory, false);
        for (CustomCraftingRecipe recipe : recipes) {
            if (recipe.shapeless ? Objects.equals(recipe.getDefaultHash(), anyOrderHash) : matchesShape(recipe, inventory.getMatrix())) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * Whether the grid holds the recipe's shape, wherever it lies, and nothing around it.
     */
    private static boolean matchesShape(CustomCraftingRecipe recipe, ItemStack[] matrix) {
        int width = matrix.length == 4 ? 2 : 3;
        String[] rows = new String[matrix.length / width];
        for (int r = 0; r < rows.length; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < width; c++) {
                row.append(EmptySlots.isEmpty(matrix[r * width + c]) ? 'x' : 'o');
            }
            rows[r] = row.toString();
        }
        PatternInfo grid = PatternUtils.createInfo(rows);
        String[] shape = PatternUtils.trim(recipe.getPattern());
        if (grid == null || shape == null || grid.getHeight() != shape.length || grid.getWidth() != shape[0].length()) {
            return false;
        }
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < shape[r].length(); c++) {
                ItemStack item = matrix[(grid.firstRow + r) * width + grid.firstColumn + c];
                if (!RecipeIngredient.toHashKey(item).equals(RecipeIngredient.toHashKey(recipe.getItem(shape[r].charAt(c))))) {
                    return false;
                }
            }
        }
        return true;
    }

    @EventHandler
    private void onPrepareCraft(PrepareItemCraftEvent event) {
        CustomCraftingRecipe recipe = findRecipe(event.getInventory());
        if (recipe == null) {
            return;
        }
        // A recipe the player may not use gives no result.
        if (event.getView().getPlayer() instanceof Player player && !RecipeAccess.canUnlock(player, recipe)) {
            event.getInventory().setResult(null);
            return;
        }
        event.getInventory().setResult(recipe.getResult().clone());
    }

    /**
     * The recipe's return_items: an ingredient listed there is given back replaced, or with its
     * durability changed, once the grid has been used up; the recipe's sound plays.
     */
    @EventHandler(ignoreCancelled = true)
    private void onCraft(CraftItemEvent event) {
        CustomCraftingRecipe recipe = findRecipe(event.getInventory());
        if (recipe == null || !(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        ItemStack[] matrix = event.getInventory().getMatrix();
        ItemStack[] returned = new ItemStack[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            returned[i] = EmptySlots.isEmpty(matrix[i]) ? null : returnedItem(recipe, matrix[i]);
        }
        Scheduler.runLater(() -> {
            for (int i = 0; i < returned.length; i++) {
                if (returned[i] == null) {
                    continue;
                }
                if (EmptySlots.isEmpty(event.getInventory().getItem(i + 1))) {
                    event.getInventory().setItem(i + 1, returned[i]);
                } else {
                    EmptySlots.giveItem(player, returned[i]);
                }
            }
        }, 1L);
        if (!recipe.getSettings().name.isEmpty()) {
            recipe.getSettings().execute(event, null, recipe.getResult(), player);
        }
    }

    @Nullable
    private static ItemStack returnedItem(CustomCraftingRecipe recipe, ItemStack used) {
        String key = RecipeIngredient.toHashKey(used);
        for (Map.Entry<ItemStack, ItemStack> entry : recipe.getRemainders().entrySet()) {
            if (RecipeIngredient.toHashKey(entry.getKey()).equals(key)) {
                return entry.getValue().clone();
            }
        }
        for (Map.Entry<ItemStack, RecipeIngredientInfo> entry : recipe.getIngredientInfo().entrySet()) {
            if (RecipeIngredient.toHashKey(entry.getKey()).equals(key)) {
                return withDurabilityChange(used, -entry.getValue().amount);
            }
        }
        for (Map.Entry<ItemStack, RecipeIngredientInfo> entry : recipe.getChoiceInfo().entrySet()) {
            if (RecipeIngredient.toHashKey(entry.getKey()).equals(key)) {
                return withDurabilityChange(used, entry.getValue().amount);
            }
        }
        return null;
    }

    private static ItemStack withDurabilityChange(ItemStack used, int amount) {
        ItemStack kept = used.clone();
        kept.setAmount(1);
        CustomItem.changeDurability(kept, amount);
        return kept;
    }

    @EventHandler
    private void onJoin(PlayerJoinEvent event) {
        if (Config.unlockAllRecipesOnJoin) {
            RecipebookManager.unlockAllRecipes(event.getPlayer());
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onPickup(PlayerPickupItemEvent event) {
        unlockRecipesOf(event.getPlayer(), event.getItem().getItemStack(), Config.unlockRecipesOnPickupAny, Config.unlockRecipesOnPickupIngredients);
    }

    @EventHandler(ignoreCancelled = true)
    private void onItemClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player player) {
            unlockRecipesOf(player, event.getCurrentItem(), Config.unlockRecipesOnClickAny, Config.unlockRecipesOnClickIngredients);
        }
    }

    /**
     * Unlocks the recipes the item is part of: with any, as ingredient or result; with
     * ingredients, only as an ingredient.
     */
    private void unlockRecipesOf(Player player, @Nullable ItemStack item, boolean any, boolean ingredients) {
        if ((!any && !ingredients) || EmptySlots.isEmpty(item)) {
            return;
        }
        String key = RecipeIngredient.toHashKey(item);
        LinkedList<BaseRecipe> found = new LinkedList<>();
        for (CustomCraftingRecipe recipe : recipes) {
            if ((any && RecipeIngredient.toHashKey(recipe.getResult()).equals(key))
                    || recipe.getIngredients().stream().anyMatch(ingredient -> ingredient.matches(item))) {
                found.add(recipe);
            }
        }
        RecipebookManager.unlockRecipes(player, found);
    }
}
