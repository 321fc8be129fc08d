// Stand-in for the Minecraft server internals: IRegistryCustom, access to the registries, with the members the plugin calls.
package net.minecraft.core;

public interface IRegistryCustom {
    /** The empty registry access. */
    IRegistryCustom b = new IRegistryCustom() { };

    /** Every registry by its key, created empty on first use. */
    java.util.Map<net.minecraft.resources.ResourceKey<?>, IRegistry<?>> REGISTRIES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The registry of the key. */
    @SuppressWarnings("unchecked")
    default <T> IRegistry<T> d(net.minecraft.resources.ResourceKey<? extends IRegistry<? extends T>> key) {
        return (IRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new IRegistry<>());
    }
    /** All the layers as one. */
    default IRegistryCustom a() { return this; }
    /** The registry of the key. */
    default java.util.Optional<IRegistry<?>> c(net.minecraft.resources.ResourceKey<?> key) { return java.util.Optional.of(REGISTRIES.computeIfAbsent(key, k -> new IRegistry<>())); }
}
