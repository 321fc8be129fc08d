// Stand-in for the Minecraft server internals: Containers, a kind of inventory window.
package net.minecraft.world.inventory;

public record Containers<T>(String name) {
    public static final Containers<Container> GENERIC_9x4 = new Containers<>("generic_9x4");
}
