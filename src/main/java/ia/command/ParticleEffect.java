/*
 * Spawns one configured particle either around a location or for a single player, with the
 * particle type resolved once by name.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleEffect extends LocationAction {

    public ModelBone locator;
    public Particle particle;
    public float speed;
    public int count;
    float deltaX, deltaY, deltaZ;

    public ParticleEffect(ModelBone locator, String name, float speed, int count, float deltaX, float deltaY, float deltaZ) {
        this.locator = locator;
        this.particle = ParticleResolverProvider.get().findParticle(name);
        // An unresolved name is logged, and every spawn method then does nothing.
        if(particle == null) {
            ConsoleLog.error("Unknown particle '" + name + "' for locator " + locator.getNamespacedID());
        }
        this.speed = speed;
        this.count = count;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
    }

    @Override
    public void applyAt(Location l) {
        if(particle == null) return;
        // Only players in the location's world closer than 32 blocks see it.
        for(Player player : l.getWorld().getPlayers()) {
            if(l.distance(player.getLocation()) < 32) {
                player.spawnParticle(particle, l, count, deltaX, deltaY, deltaZ, speed);
            }
        }
    }

    /**
     * Range is measured from l, but the particle appears at the given coordinates.
     */
    public void spawnAt(Location l, double vecX, double vecY, double vecZ) {
        if(particle == null) return;
        for(Player player : l.getWorld().getPlayers()) {
            if(l.distance(player.getLocation()) < 32) {
                player.spawnParticle(particle, vecX, vecY, vecZ, count, deltaX, deltaY, deltaZ, speed);
            }
        }
    }

    /**
     * Sends to this player only, with no range check. The controller uses this to place particles
     * at a bone for each viewer.
     */
    public void spawnFor(Player player, double vecX, double vecY, double vecZ) {
        if(particle == null) return;
        player.spawnParticle(particle, vecX, vecY, vecZ, count, deltaX, deltaY, deltaZ, speed);
    }
}
