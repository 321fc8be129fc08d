/*
 * Contract for turning a particle name string into a Bukkit Particle.
 */
package ia.command;

import org.bukkit.Particle;

public interface ParticleResolver {
    Particle findParticle(String name);
}
