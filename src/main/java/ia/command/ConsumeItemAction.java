/*
 * Spends usage points of a custom item when its action fires, and removes one item from the stack
 * once its usages run out. execute edits the passed stack directly unless it is a detached copy.
 * For a detached copy it finds the matching hand stack, edits a clone, and writes the clone back
 * one tick later while usages remain. onItemConsume handles eating the same way, and cancels the
 * vanilla consume whenever the item should survive. Both paths fail on a null or air stack.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ConsumeItemAction extends ItemAction {
	public final int amount;

	public ConsumeItemAction(int amount) {
		this.amount = amount;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
		if (newItem == null || newItem.getType() == Material.AIR)
			return ActionOutcome.fail();
		if (!EmptySlots.isDetachedCopy(newItem)) {
			ItemStack itemStack1 = null;
			// With more than one item in the stack, the extras (amount minus one) are split off so
			// usages are spent on a single item; the extras are given back only when that item
			// survives.
			if (newItem.getAmount() > 1) {
				itemStack1 = newItem.clone();
				EmptySlots.decrementAmount(itemStack1);
				newItem.setAmount(1);
			}
			// Example: 3 usages with amount 3 gives 0, so the item is removed instead of being
			// kept with zero usages.
			if (CustomItem.getUsages(newItem).intValue() - amount <= 0) {
				EmptySlots.decrementAmount(newItem);
				return ActionOutcome.success();
			}
			CustomItem.decrementUsages(newItem, amount);
			if (itemStack1 != null) {
				EmptySlots.giveItem(player, itemStack1);
			}
			CustomItem.updateUsagesLore(newItem);
		} else {
			// A detached copy is not the live stack, so the matching hand stack is edited through
			// a clone; the main hand is checked before the off hand.
			ItemStack itemStack1 = null, clone = null;
			ItemStack item = null;
			boolean isoff = false;
			if (newItem.isSimilar(player.getInventory().getItemInMainHand())) {
				item = player.getInventory().getItemInMainHand();
			} else if (newItem.isSimilar(player.getInventory().getItemInOffHand())) {
				item = player.getInventory().getItemInOffHand();
				isoff = true;
			}
			clone = item.clone();
			if (clone.getAmount() > 1) {
				itemStack1 = clone.clone();
				EmptySlots.decrementAmount(itemStack1);
				clone.setAmount(1);
			}
			if (CustomItem.getUsages(clone).intValue() - amount <= 0) {
				EmptySlots.decrementAmount(clone);
				return ActionOutcome.success();
			}
			CustomItem.decrementUsages(clone, amount);
			if (itemStack1 != null && itemStack1.getAmount() > 0) {
				ItemStack finalItemStack = itemStack1;
				// The split-off extras are given two ticks later, one tick after the edited clone
				// is put back into its hand.
				Scheduler.runLater(() -> {
					EmptySlots.giveItem(player, finalItemStack);
				}, 2L);
			}
			CustomItem.updateUsagesLore(clone);
			boolean finalIsoff = isoff;
			ItemStack finalClone = clone;
			Scheduler.runLater(() -> {
				if (finalIsoff) {
					player.getInventory().setItemInOffHand(finalClone);
				} else {
					player.getInventory().setItemInMainHand(finalClone);
				}
			}, 1L);
		}
		return ActionOutcome.success();
	}

	@Override
	public ActionOutcome onItemConsume(PlayerItemConsumeEvent event, CustomItem h, ItemStack clonedItemStack) {
		if (clonedItemStack == null || clonedItemStack.getType() == Material.AIR)
			return ActionOutcome.fail();
		EquipmentSlot slot = null;
		PlayerInventory inv = event.getPlayer().getInventory();
		if (CustomItem.matches(clonedItemStack, inv.getItemInMainHand())) {
			slot = EquipmentSlot.HAND;
		} else if (CustomItem.matches(clonedItemStack, inv.getItemInOffHand())) {
			slot = EquipmentSlot.OFF_HAND;
		}
		if (slot == null)
			return ActionOutcome.fail();
		// Example: 5 usages and amount 2 leaves 3 usages and cancels the event, so vanilla does
		// not remove the item. At 2 or fewer usages the usages are cleared and the stack shrinks
		// by one, and the event is cancelled only if items remain.
		if (CustomItem.getUsages(clonedItemStack).intValue() - amount > 0) {
			CustomItem.decrementUsages(clonedItemStack, amount);
			event.setCancelled(true);
		} else {
			CustomItem.clearUsages(clonedItemStack);
			if (EmptySlots.decrementAmount(clonedItemStack) > 0)
				event.setCancelled(true);
		}
		CustomItem.updateUsagesLore(clonedItemStack);
		// The edited clone replaces the stack in whichever hand it was found.
		event.getPlayer().getInventory().setItem(slot, clonedItemStack);
		return ActionOutcome.success();
	}
}
