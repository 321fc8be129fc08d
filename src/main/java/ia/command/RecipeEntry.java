package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * A loaded recipe waiting to be registered under its namespace and id. Registered entries are
 * remembered, so the next registration can first take the previous recipes off the server.
 */
public class RecipeEntry<T extends BaseRecipe> {
    static final List<RecipeEntry<?>> registered = new ArrayList<>();

    final T recipe;
    final String namespace;
    final String id;

    public RecipeEntry(T recipe, String namespace, String id) {
        this.recipe = recipe;
        this.namespace = namespace;
        this.id = id;
    }

    public static void resetAll() {
        for (RecipeEntry<?> entry : registered) {
            if (entry.recipe.getKey() != null) {
                Bukkit.removeRecipe(entry.recipe.getKey());
            }
        }
        registered.clear();
    }

    /**
     * A recipe that fails to register is logged and skipped.
     */
    public static <T extends BaseRecipe> void registerAll(RecipeRegistry<T> registry, List<RecipeEntry<T>> entries) {
        for (RecipeEntry<T> entry : entries) {
            try {
                registry.register(entry.recipe, entry.namespace, entry.id);
                registered.add(entry);
            } catch (Throwable e) {
                ConsoleLog.error("Failed to register recipe '" + entry.namespace + ":" + entry.id + "'", e);
            }
        }
    }
}
