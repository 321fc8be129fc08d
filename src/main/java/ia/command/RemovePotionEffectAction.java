package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Removes a potion effect from the player.
 */
public class RemovePotionEffectAction extends ItemAction {
    public final PotionEffectType type;

    public RemovePotionEffectAction(PotionEffectType type) {
        this.type = type;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        if (!player.hasPotionEffect(type))
            return ActionOutcome.fail();
        player.removePotionEffect(type);
        return ActionOutcome.success();
    }
}
