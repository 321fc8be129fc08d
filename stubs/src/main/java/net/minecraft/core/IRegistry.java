// Stand-in for the Minecraft server internals: IRegistry, a registry of values by id, with the members the plugin calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;

public class IRegistry<T> {
    /** The key of every registered value, by identity. */
    static final Map<Object, ResourceKey<?>> KEYS = java.util.Collections.synchronizedMap(new IdentityHashMap<>());

    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    public void register(ResourceKey<T> key, T value) {
        entries.put(key, value);
        KEYS.put(value, key);
    }

    /** The entry of the key, if registered. */
    public Optional<Holder<T>> b(ResourceKey<T> key) {
        return Optional.ofNullable(entries.get(key)).map(Holder::new);
    }

    /** The id of the value, null when not registered here. */
    public MinecraftKey b(T value) {
        ResourceKey<?> key = KEYS.get(value);
        return key != null && entries.containsKey(key) ? key.a() : null;
    }
    /** The value with the numeric id (registration order, from 0), null when none. */
    public T a(int id) { return id >= 0 && id < entries.size() ? new java.util.ArrayList<>(entries.values()).get(id) : null; }
    /** The entries of the tag; the stand-in's tags are empty. */
    public Optional<HolderSet.Named<T>> b(net.minecraft.tags.TagKey<T> tag) { return Optional.of(new HolderSet.Named<>()); }
}
