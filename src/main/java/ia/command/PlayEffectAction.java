package ia.command;

import org.bukkit.Effect;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Plays a world effect at the player's position.
 */
public class PlayEffectAction extends ItemAction {
    public final Effect effect;

    public PlayEffectAction(Effect effect) {
        this.effect = effect;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        player.getWorld().playEffect(player.getLocation(), effect, 0);
        return ActionOutcome.success();
    }
}
