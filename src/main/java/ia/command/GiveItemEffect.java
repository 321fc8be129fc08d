/*
 * Hands the player a copy of a configured stack with a set amount, passing it through
 * MmoItemsHook.injectMmoItem first, and always reports success.
 */
package ia.command;

import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class GiveItemEffect extends ItemAction {
   public final ItemStack item;

   public GiveItemEffect(ItemStack stack, int amount) {
      // Cloning keeps later changes to the caller's stack from reaching this effect.
      this.item = stack.clone();
      this.item.setAmount(amount);
   }

   @Override
   public ActionOutcome execute(Event event, CustomItem customItem, ItemStack stack, Player player) {
      MmoItemsHook.injectMmoItem(this.item);
      EmptySlots.giveItem(player, this.item);
      return ActionOutcome.success();
   }
}
