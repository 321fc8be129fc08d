package dev.lone.itemsadder;

import ia.command.BaseRecipe;

import org.bukkit.entity.Player;

/**
 * Whether a player may use and unlock a recipe: a recipe without a permission is open to all,
 * otherwise the player needs ia.user.recipe.&lt;permission&gt;.
 */
public final class RecipeAccess {
    private RecipeAccess() {
    }

    public static boolean canUnlock(Player player, BaseRecipe recipe) {
        return recipe.permission == null || recipe.permission.isEmpty() || player.hasPermission("ia.user.recipe." + recipe.permission);
    }
}
