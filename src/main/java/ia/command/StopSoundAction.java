package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Stops a sound for the player.
 */
public class StopSoundAction extends ItemAction {
    public final String name;

    public StopSoundAction(String name) {
        this.name = name;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        if (name == null)
            return ActionOutcome.fail();
        player.stopSound(name);
        return ActionOutcome.success();
    }
}
