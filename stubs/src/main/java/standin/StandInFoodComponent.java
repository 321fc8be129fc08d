// Stand-in server: the FoodComponent implementation, holding what eating the item gives.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.meta.components.FoodComponent;
import org.bukkit.potion.PotionEffect;

public class StandInFoodComponent implements FoodComponent {
    public int nutrition;
    public float saturation;
    public boolean canAlwaysEat;
    public float eatSeconds = 1.6f;
    /** Each effect with the probability it is given. */
    public final Map<PotionEffect, Float> effects = new LinkedHashMap<>();

    @Override public void setNutrition(int nutrition) { this.nutrition = nutrition; }
    @Override public void setSaturation(float saturation) { this.saturation = saturation; }
    @Override public void setCanAlwaysEat(boolean canAlwaysEat) { this.canAlwaysEat = canAlwaysEat; }
    @Override public void setEatSeconds(float eatSeconds) { this.eatSeconds = eatSeconds; }
    @Override public void addEffect(PotionEffect effect, float probability) { effects.put(effect, probability); }
}
