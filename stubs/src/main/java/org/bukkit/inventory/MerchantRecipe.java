// Stand-in for the Bukkit/Paper server API: MerchantRecipe, one trade, with the members the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe implements Recipe {
    private final ItemStack result;
    private final int maxUses;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private boolean experienceReward;
    private int villagerExperience;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
        this.maxUses = maxUses;
    }

    public void addIngredient(ItemStack item) { ingredients.add(item.clone()); }

    public List<ItemStack> getIngredients() { return new ArrayList<>(ingredients); }

    public int getMaxUses() { return maxUses; }

    public void setExperienceReward(boolean flag) { this.experienceReward = flag; }

    public boolean hasExperienceReward() { return experienceReward; }

    public void setVillagerExperience(int villagerExperience) { this.villagerExperience = villagerExperience; }

    public int getVillagerExperience() { return villagerExperience; }

    @Override public ItemStack getResult() { return result; }

    /** Trades are not registered, so they have no key. */
    @Override public org.bukkit.NamespacedKey getKey() { return null; }
}
