/*
 * Deals a fixed amount of damage, picking damager and victim from each trigger. On a plain trigger
 * the player hurts itself, an attacker hurts the struck entity, a player hurts the entity it
 * right-clicked, and a projectile hurts whatever it struck.
 */
package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class DamageEntityAction extends ItemAction {
	public final float damage;

	public DamageEntityAction(float damage) {
		this.damage = damage;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
		return damageTarget(player, player);
	}

	@Override
	public ActionOutcome onEntityDamage(EntityDamageByEntityEvent event, CustomItem h, ItemStack newItem) {
		return damageTarget(event.getDamager(), event.getEntity());

	}

	@Override
	public ActionOutcome onInteractEntity(PlayerInteractEntityEvent event, CustomItem h, ItemStack newItem) {
		return damageTarget(event.getPlayer(), event.getRightClicked());

	}

	@Override
	public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem h, ItemStack newItem) {
		return damageTarget(event.getEntity(), event.getHitEntity());
	}

	/**
	 * A null target, as when a projectile hits only a block, fails without damage; otherwise the
	 * target takes the damage with the damager credited as its source.
	 */
	private ActionOutcome damageTarget(Entity damager, Entity target) {
		if (target == null) {
			return ActionOutcome.fail();
		}
		LivingEntity livingEntity = (LivingEntity) target;
		livingEntity.damage(this.damage, damager);
		return ActionOutcome.success();
	}

}
