// Stand-in for the Minecraft server internals: Recipes, a recipe type, with the members the plugin calls.
package net.minecraft.world.item.crafting;

public class Recipes<T> {
    /** Crafting. */
    public static final Recipes<IRecipe<?>> a = new Recipes<>("crafting");

    private final String name;

    private Recipes(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
