package ia.command;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Spawns a particle in front of the player, or on the block the trigger is about.
 */
public class PlayParticleAction extends ItemAction {
    public final Particle particle;

    public PlayParticleAction(Particle particle) {
        this.particle = particle;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        Location loc = player.getEyeLocation().add(player.getLocation().getDirection());
        player.getWorld().spawnParticle(particle, loc, 1);
        return ActionOutcome.success();
    }

    @Override
    public ActionOutcome executeOnBlock(Event event, @Nullable Block block, CustomItem h, ItemStack newItem, Player player) {
        if (block == null)
            return execute(event, h, newItem, player);
        player.getWorld().spawnParticle(particle, block.getLocation().add(0.5, 0.5, 0.5), 1);
        return ActionOutcome.success();
    }
}
