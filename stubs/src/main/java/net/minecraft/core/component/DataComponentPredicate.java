// Stand-in for the Minecraft server internals: DataComponentPredicate, the item data a trade cost requires, with the members the plugin calls.
package net.minecraft.core.component;

public record DataComponentPredicate(DataComponentMap expected) {
    /** Requires exactly the given data. */
    public static DataComponentPredicate a(DataComponentMap expected) { return new DataComponentPredicate(expected); }
}
