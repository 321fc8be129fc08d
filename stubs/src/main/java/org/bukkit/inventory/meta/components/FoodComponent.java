// Stand-in for the Bukkit/Paper server API: FoodComponent, what eating an item gives, with the members the plugin calls.
package org.bukkit.inventory.meta.components;

import org.bukkit.potion.PotionEffect;

public interface FoodComponent {
    void setNutrition(int nutrition);

    void setSaturation(float saturation);

    void setCanAlwaysEat(boolean canAlwaysEat);

    void setEatSeconds(float eatSeconds);

    void addEffect(PotionEffect effect, float probability);
}
