/*
 * Raises or lowers a player's food and saturation by fixed deltas, capping food at 20 and
 * saturation at the resulting food level, and succeeds when either value changed.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class FoodEffect extends ItemAction {
   public final int foodDelta;
   public final float saturationDelta;

   public FoodEffect(int foodDelta, float saturationDelta) {
      this.foodDelta = foodDelta;
      this.saturationDelta = saturationDelta;
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      int oldFood = player.getFoodLevel();
      float oldSaturation = player.getSaturation();
      int newFood = Math.min(oldFood + this.foodDelta, 20);
      // Saturation can never exceed the food level.
      float newSaturation = Math.min(oldSaturation + this.saturationDelta, (float)newFood);
      player.setFoodLevel(newFood);
      player.setSaturation(newSaturation);
      return oldFood == newFood && oldSaturation == newSaturation ? ActionOutcome.fail() : ActionOutcome.success();
   }
}
