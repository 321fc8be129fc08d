/*
 * Ray-traces up to range blocks from the player and damages the living entity it hits, if block
 * permissions allow the player to damage it.
 */
package ia.command;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DamageTargetAction extends ItemAction {
    public final float damage;
    public final int range;

    public DamageTargetAction(float damage, int range) {
        this.damage = damage;
        this.range = range;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack itemStack, Player player) {
        RayTracer resolver = new RayTracer(player, this.range);
        if (resolver.trace(TraceTarget.ENTITY_AND_BLOCK))
            if (!resolver.hasHitBlock()) {
                if (resolver.hasHitEntity() && resolver.getHitEntity() instanceof LivingEntity &&
                        BlockPermissions.canDamage(player, resolver.getHitEntity())) {
                    ((LivingEntity)resolver.getHitEntity()).damage(this.damage);
                    return ActionOutcome.success();
                }
            } else {
                return ActionOutcome.fail();
            }
        return ActionOutcome.fail();
    }
}
