/*
 * Creates an explosion with the configured power, fire and block-breaking settings at a place
 * chosen by each trigger. The place is the player, a clicked block, a landed projectile, a
 * right-clicked entity or a damaged entity. Each handler succeeds only if the world reports the
 * explosion as created, which it does not when the explosion is cancelled.
 */
package ia.command;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ExplosionAction extends ItemAction {

    public final int power;
    public final boolean setFire;
    public final boolean breakBlocks;

    public ExplosionAction(int power, boolean setFire, boolean breakBlocks) {
        this.power = power;
        this.setFire = setFire;
        this.breakBlocks = breakBlocks;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        // The player is passed as the source, so the explosion is attributed to them.
        if (player.getWorld().createExplosion(player.getLocation(), this.power, this.setFire, this.breakBlocks, player)) {
            return ActionOutcome.success();
        }
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome executeOnBlock(Event event, Block clickedBlock, CustomItem h, ItemStack newItem, Player player) {
        World world = player.getWorld();
        // Without a clicked block, as when clicking air, the action fails and nothing explodes.
        if (clickedBlock == null) {
            return ActionOutcome.fail();
        }
        if (world.createExplosion(clickedBlock.getLocation(), power, setFire, breakBlocks, player)) {
            return ActionOutcome.success();
        }
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem h, ItemStack newItem) {
        // The blast is placed at the projectile's own location, and its shooter becomes the
        // source.
        if (event.getEntity().getWorld().createExplosion(event.getEntity().getLocation(), this.power, this.setFire, this.breakBlocks, (Entity)event.getEntity().getShooter())) {
            return ActionOutcome.success();
        }
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome onInteractEntity(PlayerInteractEntityEvent event, CustomItem h, ItemStack newItem) {
        if (event.getRightClicked().getWorld().createExplosion(event.getRightClicked().getLocation(), this.power, this.setFire, this.breakBlocks, event.getPlayer())) {
            return ActionOutcome.success();
        }
        return ActionOutcome.fail();
    }

    @Override
    public ActionOutcome onEntityDamage(EntityDamageByEntityEvent event, CustomItem h, ItemStack newItem) {
        // This overload takes no source entity, unlike the other handlers, so the blast is not
        // attributed to the attacker.
        if (event.getEntity().getWorld().createExplosion(event.getEntity().getLocation(), this.power, this.setFire, this.breakBlocks)) {
            return ActionOutcome.success();
        }
        return ActionOutcome.fail();
    }
}
