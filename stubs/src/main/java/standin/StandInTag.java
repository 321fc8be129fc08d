// Stand-in server: the one Tag implementation, a fixed set of materials under a minecraft: key.
package standin;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;

public final class StandInTag implements Tag<Material> {
    /** The tag's key, e.g. minecraft:replaceable. */
    public final NamespacedKey key;
    private final Set<Material> values;

    private StandInTag(NamespacedKey key, Set<Material> values) {
        this.key = key;
        this.values = Collections.unmodifiableSet(values);
    }

    /**
     * The tag over the named materials; names of materials this server does not have are left
     * out, as a tag leaves out blocks the game does not have.
     */
    public static StandInTag ofMaterials(String key, String... materialNames) {
        Set<Material> values = EnumSet.noneOf(Material.class);
        for (String name : materialNames) {
            Material material = Material.matchMaterial(name);
            if (material != null) {
                values.add(material);
            }
        }
        return new StandInTag(NamespacedKey.minecraft(key), values);
    }

    @Override public boolean isTagged(Material item) { return values.contains(item); }
}
