/*
 * Sets a custom item's durability to a fixed configured value and always reports success, whatever
 * the previous durability was.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class SetItemDurabilityAction extends ItemAction {
    public final int durability;

    public SetItemDurabilityAction(int durability) {
        this.durability = durability;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        CustomItem.setDurability(newItem, this.durability);
        return ActionOutcome.success();
    }
}
