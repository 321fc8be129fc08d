package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Cancels the event that triggered the item's actions.
 */
public class CancelAction extends ItemAction {

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        if (!(event instanceof Cancellable))
            return ActionOutcome.fail();
        ((Cancellable) event).setCancelled(true);
        return ActionOutcome.success();
    }
}
