package ia.command;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;

/**
 * Version-specific recipe handling. Sending recipes and flushing the queue are separate calls.
 */
public interface RecipeHandler {

    void register();

    void unregister();

    Object getRecipe(NamespacedKey id);

    Object getCustomRecipe(NamespacedKey id);

    void sendRecipes(Player player, List recipes);

    void flushQueue();

    void updateFurnace(Furnace beaker);
}
