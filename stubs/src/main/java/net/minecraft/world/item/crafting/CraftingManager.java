// Stand-in for the Minecraft server internals: CraftingManager, the server's recipes by type, with the members the plugin calls.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.MinecraftKey;

public class CraftingManager {
    /** The recipes by type. */
    public Multimap<Recipes<?>, RecipeHolder<?>> d = LinkedHashMultimap.create();

    /** The recipe with the key. */
    public Optional<RecipeHolder<?>> a(MinecraftKey key) {
        return d.values().stream().filter(holder -> holder.a().equals(key)).findFirst();
    }

    public boolean removeRecipe(MinecraftKey key) {
        return d.values().removeIf(holder -> holder.a().equals(key));
    }

    /** A furnace's cached recipe lookup: the key of the recipe it last used. */
    public static class a {
        private MinecraftKey lastRecipe;
    }
}
