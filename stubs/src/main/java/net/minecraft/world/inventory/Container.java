// Stand-in for the Minecraft server internals: Container, an open inventory window, with the members the plugin calls.
package net.minecraft.world.inventory;

public class Container {
    /** The window id; 0 is the player's own inventory. */
    public int j;
    private final Containers<?> type;

    public Container(int id, Containers<?> type) {
        this.j = id;
        this.type = type;
    }

    /** The kind of window. */
    public Containers<?> a() { return type; }
}
