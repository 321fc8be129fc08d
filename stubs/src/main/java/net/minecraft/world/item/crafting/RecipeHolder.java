// Stand-in for the Minecraft server internals: RecipeHolder, a recipe with its key, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.MinecraftKey;

public class RecipeHolder<T extends IRecipe<?>> {
    private final MinecraftKey id;
    private final T value;

    public RecipeHolder(MinecraftKey id, T value) {
        this.id = id;
        this.value = value;
    }

    /** The key. */
    public MinecraftKey a() { return id; }

    /** The recipe. */
    public T b() { return value; }
}
