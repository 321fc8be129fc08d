/*
 * Scans living entities within radius and calls an attack helper on each one in the configured
 * categories, either around the player or around where a projectile landed. The action succeeds if
 * the helper reports true for at least one entity.
 */
package ia.command;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class NearbyEntityCheckAction extends ItemAction {
	public final float threshold;
	public final int radius;
	public final List<EntityCategory> targetCategories;

	public NearbyEntityCheckAction(float threshold, int radius, List<EntityCategory> targetCategories) {
		this.threshold = threshold;
		this.radius = radius;
		this.targetCategories = targetCategories;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
		boolean detected = false;
		LivingEntity entityTarget;
		for (Entity entity : BlockPermissions.getNearbyEntities(player.getLocation(), this.radius)) {
			// The player itself is skipped. An empty category list accepts every category, while
			// entities with no category (null) are skipped whenever the list is not empty.
			if (!(entity instanceof LivingEntity) ||
					entity == player ||
					(this.targetCategories.size() > 0 && !this.targetCategories.contains(EntityCategory.categoryOf(entity))))
				continue;
			entityTarget = (LivingEntity) entity;
			// The loop does not stop at the first success, so every matching entity is passed to
			// the helper.
			if (EntityUtils.attackIfVisible(player, entityTarget, this.radius, this.threshold))
				detected = true;
		}
		return detected ? ActionOutcome.success() : ActionOutcome.fail();
	}

	@Override
	public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem h, ItemStack newItem) {
		boolean detected = false;
		LivingEntity entityTarget;
		Collection<Entity> entities;
		// The scan centres on the hit entity when there is one, and on the hit block otherwise.
		if (event.getHitEntity() != null) {
			entities = BlockPermissions.getNearbyEntities(event.getHitEntity().getLocation(), this.radius);
		} else {
			entities = BlockPermissions.getNearbyEntities(event.getHitBlock().getLocation(), this.radius);
		}
		for (Entity entity : entities) {
			// Unlike execute, no entity is excluded by identity here, only by type and category.
			if (!(entity instanceof LivingEntity) ||
					(this.targetCategories.size() > 0 && !this.targetCategories.contains(EntityCategory.categoryOf(entity))))
				continue;
			entityTarget = (LivingEntity) entity;
			if (EntityUtils.attackWithProjectile(event.getEntity(), entityTarget, this.radius, this.threshold))
				detected = true;
		}
		return detected ? ActionOutcome.success() : ActionOutcome.fail();
	}

}
