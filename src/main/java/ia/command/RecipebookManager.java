/*
 * Static entry point that holds one lazily created RecipebookBase implementation, obtained from
 * ConstructorFinder. Unlock requests are routed to it after RecipeAccess checks. reinitialize
 * removes the previous listeners and log filter, installs a fresh RecipeLogFilter when the config
 * allows, and registers the implementation again. unregister undoes both.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.RecipeAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public final class RecipebookManager
{
    private final RecipebookBase<?, ?> recipeBook;

    private static RecipebookManager instance;

    RecipebookManager()
    {
        // This may be null when no implementation is found; register checks for that and only logs
        // a warning.
        this.recipeBook = ConstructorFinder.getImplementation(RecipebookBase.class);
    }

    public static void unlockRecipes(Player player, LinkedList<BaseRecipe> recipes)
    {
        // Nothing is unlocked when the list is null or empty, or when no recipe in it passes
        // canUnlock.
        if (recipes != null && !recipes.isEmpty())
        {
            List<Object> keys = new ArrayList<>();
            for (BaseRecipe recipe : recipes)
            {
                if (RecipeAccess.canUnlock(player, recipe)) keys.add(recipe.nativeRecipe);
            }

            if (!keys.isEmpty())
            {
                unlockRecipeKeys(player, keys);
            }
        }
    }

    public static void unlockRecipe(Player player, BaseRecipe recipe)
    {
        unlockRecipeIf(player, recipe, true);
    }

    public static void unlockRecipeIf(Player player, BaseRecipe recipe, boolean condition)
    {
        // A false condition skips the permission check and unlocks anyway; a null recipe is
        // ignored in both cases.
        if (recipe != null && (!condition || RecipeAccess.canUnlock(player, recipe)))
        {
            unlockRecipeKeys(player, Collections.singletonList(recipe.nativeRecipe));
        }
    }

    public static void unlockAllRecipes(Player player)
    {
        getRecipeBook().unlock(player, Core.getInstance().craftingRegistry.getNativeRecipes());
    }

    public static void unlockRecipeKeys(Player player, List<Object> keys)
    {
        getRecipeBook().unlock(player, keys);
    }

    private void register()
    {
        if (this.recipeBook != null)
        {
            this.recipeBook.register();
        }
        else
        {
            ConsoleLog.warn("Failed to register VanillaRecipebook");
        }
    }
    
    private static RecipebookManager getInstance()
    {
        // Created on first use. unregister reads the field directly, so it touches no recipe book
        // when no instance exists yet.
        if (instance == null) instance = new RecipebookManager();

        return instance;
    }
    
    public static RecipebookBase<?, ?> getRecipeBook()
    {
        return getInstance().recipeBook;
    }

    public static void reinitialize()
    {
        // Unregistering first removes any earlier RecipeLogFilter, so repeated reinitialization
        // leaves at most one installed.
        unregister();
        installLogFilter();

        getInstance().register();
    }

    public static void unregister()
    {
        if (instance != null && instance.recipeBook != null)
        {
            instance.recipeBook.unregister();
        }

        removeLogFilters();
    }

    public static void addRecipe(Recipe recipe, NamespacedKey key)
    {
        try
        {
            Bukkit.addRecipe(recipe);
        }
        catch (IllegalStateException ex)
        {
            // An IllegalStateException on add is handled by removing the existing recipe under key
            // and retrying once. A second failure propagates to the caller.
            Bukkit.removeRecipe(key);
            Bukkit.addRecipe(recipe);
        }
    }

    private static void installLogFilter()
    {
        if (Main.config.getBooleanOr("recipes.hide-vanilla-unrecognized-recipe-errors", Boolean.valueOf(true)))
        {
            Logger logger = (Logger) LogManager.getRootLogger();
            logger.addFilter(new RecipeLogFilter());
        }
    }

    private static void removeLogFilters()
    {
        Logger logger = (Logger) LogManager.getRootLogger();
        logger.getFilters().forEachRemaining(filter -> {
            // Filters are matched by class name inside Class.toString(), for example "class
            // ia.command.RecipeLogFilter".
            if (filter.getClass().toString().contains(RecipeLogFilter.class.getName()))
            {
                logger.get().removeFilter(filter);
            }
        });
    }
}
