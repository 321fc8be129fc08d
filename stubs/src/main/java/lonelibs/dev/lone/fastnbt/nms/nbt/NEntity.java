// Stand-in for the maker's companion library (FastNBT): NEntity, the NBT of entities and tile entities, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class NEntity {
    /** Each entity's compound, kept in memory while the entity lives. */
    private static final Map<Object, Map<String, Object>> tags = new WeakHashMap<>();
    private static final Map<Object, Map<String, Object>> tileTags = new java.util.HashMap<>();

    public static NCompound getNbt(Entity entity) {
        return new NCompound(tags.computeIfAbsent(entity, k -> new LinkedHashMap<>()));
    }

    /** The compound of the block's tile entity, kept per block position. */
    public static NCompound getTileNbt(Block block) {
        return new NCompound(tileTags.computeIfAbsent(block.getLocation(), k -> new LinkedHashMap<>()));
    }
}
