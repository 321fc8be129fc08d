package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives the player a potion effect.
 */
public class PotionEffectAction extends ItemAction {
    public final PotionEffectType type;
    public final int amplifier;
    public final int duration;
    public final boolean ambient;

    public PotionEffectAction(PotionEffectType type, int amplifier, int duration, boolean ambient) {
        this.type = type;
        this.amplifier = amplifier;
        this.duration = duration;
        this.ambient = ambient;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        player.addPotionEffect(new PotionEffect(type, duration, amplifier, ambient));
        return ActionOutcome.success();
    }
}
