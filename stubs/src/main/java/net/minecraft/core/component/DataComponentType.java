// Stand-in for the Minecraft server internals: DataComponentType, one kind of item data, with the members the plugin calls.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
