package ia.command;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Spawns a line of particles from the player's eyes along the view direction, one per block.
 */
public class ShootParticleAction extends ItemAction {
    public final Particle particle;
    public final int distance;

    public ShootParticleAction(Particle particle, int distance) {
        this.particle = particle;
        this.distance = distance;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        Location loc = player.getEyeLocation();
        Vector direction = loc.getDirection();
        for (int i = 1; i <= distance; i++)
            player.getWorld().spawnParticle(particle, loc.clone().add(direction.clone().multiply(i)), 1);
        return ActionOutcome.success();
    }
}
