// Stand-in for the Minecraft server internals: ItemStack, the server's item stack, with the members the plugin calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;

public class ItemStack {
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item's data. */
    public DataComponentMap a() { return new DataComponentMap(new LinkedHashMap<>(components)); }

    /** The data of that kind, null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T a(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /** Whether the item has data of that kind. */
    public boolean b(DataComponentType<?> type) { return components.containsKey(type); }

    /** Removes the data of that kind. */
    public void c(DataComponentType<?> type) { components.remove(type); }

    /** Whether the stack is empty. */
    public boolean e() { return item == Items.a || count <= 0; }

    /** The item type. */
    public Item g() { return item; }

    /** The count. */
    public int I() { return count; }

    /** The count. */
    public int n() { return count; }

    /** The damage. */
    public int o() { return damage; }

    /** Sets the damage. */
    public void b(int damage) { this.damage = damage; }

    /** A copy. */
    public ItemStack s() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** Same item, count and data. */
    public static boolean c(ItemStack a, ItemStack b) {
        return a.item == b.item && a.count == b.count && a.damage == b.damage && Objects.equals(a.components, b.components);
    }

    /** Sets the data of that kind; returns the data it replaced. */
    @SuppressWarnings("unchecked") public <T> T b(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }
    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> enchantments = new java.util.LinkedHashMap<>();
    /** Adds the enchantment at the level. */
    public void a(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment, int level) { enchantments.put(enchantment, level); }
}
