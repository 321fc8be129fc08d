/*
 * Changes the count of the stack an action runs on by a fixed amount and refreshes the player's
 * inventory view, reporting success each time; projectile launches produce a failed outcome
 * whatever the stack holds.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;

public class AddAmountEffect extends ItemAction {
   public final int amount;

   public AddAmountEffect(int amount) {
      this.amount = amount;
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      // The amount is signed, so a stack of 5 with amount -2 becomes 3.
      stack.setAmount(stack.getAmount() + this.amount);
      player.updateInventory();
      return ActionOutcome.success();
   }

   @Override
   public ActionOutcome onProjectileLaunch(ProjectileLaunchEvent event, CustomItem customItem, ItemStack stack) {
      if (stack != null && stack.getType() != Material.AIR && stack.getAmount() > 0) {
         return ActionOutcome.fail();
      } else {
         return ActionOutcome.fail();
      }
   }
}
