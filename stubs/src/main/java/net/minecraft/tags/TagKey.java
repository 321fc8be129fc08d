// Stand-in for the Minecraft server internals: TagKey, a named set of registry entries, with the members the plugin calls.
package net.minecraft.tags;

import java.util.Set;

public class TagKey<T> {
    private final Set<T> values;

    public TagKey(Set<T> values) {
        this.values = values;
    }

    public boolean contains(T value) { return values.contains(value); }
    /** The key of the registry the tag belongs to: blocks. */
    public net.minecraft.resources.ResourceKey<? extends net.minecraft.core.IRegistry<T>> a() { return net.minecraft.resources.ResourceKey.registry(net.minecraft.resources.MinecraftKey.a("block")); }
}
