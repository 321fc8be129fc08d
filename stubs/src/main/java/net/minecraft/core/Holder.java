// Stand-in for the Minecraft server internals: Holder, a registered value, with the members the plugin calls.
package net.minecraft.core;

public record Holder<T>(T value) {
    /** The value. */
    public T a() { return value; }

    /** The key the value is registered under, if it is. */
    @SuppressWarnings("unchecked")
    public java.util.Optional<net.minecraft.resources.ResourceKey<T>> e() {
        return java.util.Optional.ofNullable((net.minecraft.resources.ResourceKey<T>) IRegistry.KEYS.get(value));
    }

    /** The key the value is registered under, or else the item-registry key its name gives. */
    public net.minecraft.resources.ResourceKey<T> h() { return e().orElseGet(() -> net.minecraft.resources.ResourceKey.a(net.minecraft.resources.ResourceKey.registry(net.minecraft.resources.MinecraftKey.a("minecraft", "item")), net.minecraft.resources.MinecraftKey.a(String.valueOf(value)))); }
    /** Whether this holds the same value as the other holder. */
    public boolean a(Holder<T> other) { return java.util.Objects.equals(value, other.value()); }
    /** A holder of the value, registered nowhere. */
    public static <T> Holder<T> a(T value) { return new Holder<>(value); }
}
