package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives a potion effect to the entity the trigger is about: the one hit, clicked or struck by
 * the projectile. Triggers without a target entity fail.
 */
public class TargetPotionEffectAction extends ItemAction {
    public final PotionEffectType type;
    public final int amplifier;
    public final int duration;

    public TargetPotionEffectAction(PotionEffectType type, int amplifier, int duration) {
        this.type = type;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    ActionOutcome applyTo(Entity target) {
        if (!(target instanceof LivingEntity))
            return ActionOutcome.fail();
        ((LivingEntity) target).addPotionEffect(new PotionEffect(type, duration, amplifier));
        return ActionOutcome.success();
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome onEntityDamage(EntityDamageByEntityEvent event, CustomItem h, ItemStack newItem) {
        return applyTo(event.getEntity());
    }

    @Override
    public ActionOutcome onInteractEntity(PlayerInteractEntityEvent event, CustomItem h, ItemStack newItem) {
        return applyTo(event.getRightClicked());
    }

    @Override
    public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem h, ItemStack newItem) {
        return applyTo(event.getHitEntity());
    }
}
