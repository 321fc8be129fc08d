/*
 * Adds a fixed amount to a named float stat of the player, treating a missing stat as 0. It then
 * asks the trigger manager to refresh that player and logs the change when the debug flag is set.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class StatIncrementEffect extends ItemAction {
   final String statKey;
   final float increment;

   public StatIncrementEffect(String statKey, float increment) {
      this.statKey = statKey;
      this.increment = increment;
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      float oldValue = Core.getInstance().statsAccess.getFloatStatOrDefault(player, this.statKey, 0.0F);
      float newValue = oldValue + this.increment;
      Core.getInstance().statsAccess.setFloatStat(player, this.statKey, newValue);
      Core.getInstance().triggerManager.refreshPlayer(player);
      if (Main.config.getBoolean("debug.huds.log-triggers")) {
         ConsoleLog.debug("IncrementPlayerStatValue " + this.statKey + ": " + this.increment);
      }

      // Success means the stored value changed, so an increment of 0, or one too small to alter a
      // large float, gives a failed outcome.
      return oldValue != newValue ? ActionOutcome.success() : ActionOutcome.fail();
   }
}
