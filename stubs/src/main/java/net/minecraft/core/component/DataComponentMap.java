// Stand-in for the Minecraft server internals: DataComponentMap, an item's data by kind, with the members the plugin calls.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentMap(Map<DataComponentType<?>, Object> values) {

    /** The data of that kind, null when absent. */
    @SuppressWarnings("unchecked") public <T> T a(DataComponentType<T> type) { return (T) values.get(type); }
}
