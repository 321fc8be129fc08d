// Stand-in for the Minecraft server internals: ResourceKey, the id of an entry in a given registry, with the members the plugin calls.
package net.minecraft.resources;

import java.util.Objects;

import net.minecraft.core.IRegistry;

public class ResourceKey<T> {
    private final MinecraftKey registry;
    private final MinecraftKey location;

    private ResourceKey(MinecraftKey registry, MinecraftKey location) {
        this.registry = registry;
        this.location = location;
    }

    /** The key of an entry of the registry. */
    public static <T> ResourceKey<T> a(ResourceKey<? extends IRegistry<T>> registry, MinecraftKey location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** The key of a registry. */
    public static <T> ResourceKey<IRegistry<T>> registry(MinecraftKey location) {
        return new ResourceKey<>(MinecraftKey.a("minecraft", "root"), location);
    }

    /** The entry's id. */
    public MinecraftKey a() { return location; }

    @Override
    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }

    @Override
    public int hashCode() { return Objects.hash(registry, location); }
}
