/*
 * Resolves particle names for v1_21_1 from a static map filled once at class load. The map is
 * keyed by "namespace:key" for each particle whose getKey succeeds, plus an alias for
 * ambient_entity_effect.
 */
package ia.command;

import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;

@NmsImplementation(type = ParticleResolver.class, version = Version.v1_21_1)
public class ParticleResolverV1_21_1 implements ParticleResolver {
    static final HashMap<String, Particle> particlesByKey = new HashMap<>();
    static {
        for (Particle p : Particle.values()) {
            try {
                // A particle whose getKey throws UnsupportedOperationException gets no entry.
                NamespacedKey key = p.getKey();
                particlesByKey.put(key.getNamespace() + ":" + key.getKey(), p);
            } catch (UnsupportedOperationException ignored) {}
        }
        // also accept the ambient_entity_effect key
        particlesByKey.put("minecraft:ambient_entity_effect", Particle.ENTITY_EFFECT);
    }
    @Override
    public Particle findParticle(String name) {
        // Bare names are prefixed with "minecraft:", so "smoke" looks up "minecraft:smoke". Names
        // with any namespace are used as given, and misses return null.
        if (!name.contains(":") && !name.startsWith("minecraft:")) {
            name = "minecraft:" + name;
        }
        return particlesByKey.get(name);
    }
}
