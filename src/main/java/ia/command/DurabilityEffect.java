/*
 * Applies a fixed durability change to the item's stack and reports success only when
 * CustomItem.getDurability reads a different value afterwards, so a call that leaves the reading
 * unchanged yields a failed outcome.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DurabilityEffect extends ItemAction {
   public int amount = 1;

   public DurabilityEffect(int amount) {
      this.amount = amount;
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      int oldDurability = CustomItem.getDurability(stack);
      CustomItem.changeDurability(stack, this.amount);
      return oldDurability != CustomItem.getDurability(stack) ? ActionOutcome.success() : ActionOutcome.fail();
   }
}
