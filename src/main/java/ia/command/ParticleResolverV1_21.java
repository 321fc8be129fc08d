package ia.command;

import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;

/**
 * Returns the Bukkit particle for a namespaced key string; particles whose getKey() throws
 * UnsupportedOperationException are skipped.
 * Also maps 'ambient_entity_effect' to ENTITY_EFFECT.
 */

@NmsImplementation(type = ParticleResolver.class, version = Version.v1_21)
public class ParticleResolverV1_21 implements ParticleResolver {
    static final HashMap<String, Particle> particlesByKey = new HashMap<>();
    static {
        for (Particle p : Particle.values()) {
            try {
                NamespacedKey key = p.getKey();
                particlesByKey.put(key.getNamespace() + ":" + key.getKey(), p);
            } catch (UnsupportedOperationException ignored) {}
        }
        // also accept the ambient_entity_effect key
        particlesByKey.put("minecraft:ambient_entity_effect", Particle.ENTITY_EFFECT);
    }
    @Override
    public Particle findParticle(String name) {
        // Names without a namespace get "minecraft:", so "flame" and "minecraft:flame" both
        // resolve. An unknown name returns null.
        if (!name.contains(":") && !name.startsWith("minecraft:")) {
            name = "minecraft:" + name;
        }
        return particlesByKey.get(name);
    }
}
