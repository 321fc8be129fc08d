/*
 * Wears down a custom item's durability by a set amount when the action fires.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class ItemUseAction extends ItemAction {

    public int amount = 1;

    public ItemUseAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        int count = CustomItem.getDurability(newItem);
        CustomItem.damageItem(newItem, this.amount, player, false, true);
        // Unchanged durability after damaging counts as failure, and the stack is passed back with
        // the fail result.
        if (CustomItem.getDurability(newItem) == count) {
            return ActionOutcome.failWith(newItem);
        }
        return ActionOutcome.success();
    }

}
