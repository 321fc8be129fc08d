// Stand-in for the Minecraft server internals: Items, the item types, with the members the plugin calls.
package net.minecraft.world.item;

public final class Items {
    private Items() {
    }

    /** Air. */
    public static final Item a = new Item("air");
    /** Potion. */
    public static final Item sk = new Item("potion");
}
