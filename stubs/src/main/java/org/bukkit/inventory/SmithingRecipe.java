// Stand-in for the Bukkit/Paper server API: SmithingRecipe, with the members the plugin calls.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public class SmithingRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice base;
    private final RecipeChoice addition;

    public SmithingRecipe(NamespacedKey key, ItemStack result, RecipeChoice base, RecipeChoice addition) {
        this.key = key;
        this.result = result.clone();
        this.base = base;
        this.addition = addition;
    }

    public RecipeChoice getBase() { return base; }

    public RecipeChoice getAddition() { return addition; }

    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}
