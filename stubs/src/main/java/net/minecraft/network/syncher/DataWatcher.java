// Stand-in for the Minecraft server internals: DataWatcher, an entity's synced data, with the members the plugin calls.
package net.minecraft.network.syncher;

public class DataWatcher {
    private final java.util.Map<Integer, Item<?>> items = new java.util.TreeMap<>();
    /** The item of the accessor; one the entity does not define with its default starts with a null value. */
    @SuppressWarnings("unchecked") public <T> Item<T> b(DataWatcherObject<T> key) { return (Item<T>) items.computeIfAbsent(key.a(), k -> new Item<>(key, null)); }
    /** The value of the accessor. */
    public <T> T a(DataWatcherObject<T> key) { return b(key).b(); }
    /** Sets the value of the accessor. */
    public <T> void a(DataWatcherObject<T> key, T value) { b(key).a(value); }
    /** The values that changed since the last call (here: all of them). */
    public java.util.List<c<?>> b() { return c(); }
    /** All values. */
    public java.util.List<c<?>> c() { java.util.List<c<?>> out = new java.util.ArrayList<>(); for (Item<?> item : items.values()) out.add(item.e()); return out; }
    /** One synced value with its accessor. */
    public static class Item<T> { private final DataWatcherObject<T> key; private T value; public Item(DataWatcherObject<T> key, T value) { this.key = key; this.value = value; } public DataWatcherObject<T> a() { return key; } public void a(T value) { this.value = value; } public T b() { return value; } public c<T> e() { return new c<>(key.a(), key.b(), value); } }
    /** A value as sent to clients. */
    public record c<T>(int a, DataWatcherSerializer<T> b, T c) { public static <T> c<T> a(DataWatcherObject<T> key, T value) { return new c<>(key.a(), key.b(), value); } public void a(net.minecraft.network.RegistryFriendlyByteBuf buffer) { buffer.k(a); buffer.values.add(c); } }
}
