package ia.command;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Damages the living entity the player is looking at, within the configured range.
 */
public class DamageTargetAction extends ItemAction {
    public final float damage;
    public final int range;

    public DamageTargetAction(float damage, int range) {
        this.damage = damage;
        this.range = range;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack itemStack, Player player) {
        TargetResolver resolver = new TargetResolver(player, this.range);
        // When resolution fails, or it succeeds but nothing hits, every path ends in fail.
        if (resolver.resolve(TargetMode.ENTITY_AND_BLOCK))
            if (!resolver.isBlocked()) {
                // Only living entities the player is allowed to damage are hit; anything else
                // falls through to fail.
                if (resolver.hasEntity() && resolver.getEntity() instanceof LivingEntity &&
                        BlockPermissions.canDamage(player, resolver.getEntity())) {
                    ((LivingEntity)resolver.getEntity()).damage(this.damage);
                    return ActionOutcome.success();
                }
            } else {
                return ActionOutcome.fail();
            }
        return ActionOutcome.fail();
    }
}
