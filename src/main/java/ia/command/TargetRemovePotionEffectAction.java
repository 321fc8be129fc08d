package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;

/**
 * Removes a potion effect from the entity the trigger is about.
 */
public class TargetRemovePotionEffectAction extends TargetPotionEffectAction {

    public TargetRemovePotionEffectAction(PotionEffectType type) {
        super(type, 0, 0);
    }

    @Override
    ActionOutcome applyTo(Entity target) {
        if (!(target instanceof LivingEntity) || !((LivingEntity) target).hasPotionEffect(type))
            return ActionOutcome.fail();
        ((LivingEntity) target).removePotionEffect(type);
        return ActionOutcome.success();
    }
}
