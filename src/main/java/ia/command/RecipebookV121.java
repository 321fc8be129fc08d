/*
 * Recipe-book implementation bound to Version.v1_21 through NmsImplementation, working on the
 * server's CraftingManager with MinecraftKey keys. register builds three packet listeners on this
 * object and then registers them: RecipeUpdatePacketCleaner for recipe updates,
 * RecipesPacketFilter at LOWEST priority for recipe lists, and RecipeBookListener for auto-recipe
 * packets in both directions. unregister runs the Lifecycle default before removing them. The
 * remaining methods look up and unlock recipes, move the last Recipes.a recipe to the front,
 * delete CUSTOM_PREFIX recipes, and clear a furnace's cached key.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_21_R1.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(version = Version.v1_21, type = RecipebookBase.class)
public class RecipebookV121 extends RecipebookBase<MinecraftKey, RecipeHolder<?>> implements Lifecycle {

    @Override
    public void register() {
        this.updateListener = new RecipeUpdatePacketCleaner(
            this,
            plugin,
            ListenerPriority.NORMAL,
            PacketType.Play.Server.RECIPE_UPDATE
        );

        this.recipesListener = new RecipesPacketFilter(
            this,
            plugin,
            ListenerPriority.LOWEST,
            PacketType.Play.Server.RECIPES
        );

        // One AdapterParameteters builder subscribes this listener to AUTO_RECIPE in both the
        // client and server directions.
        this.autoRecipeListener = new RecipeBookListener(
            this,
            new PacketAdapter.AdapterParameteters()
                .plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE)
        );

        registerListeners();
    }

    @Override
    public void unregister() {
        Lifecycle.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object getRecipe(NamespacedKey key) {
        // Returns null rather than an empty result when no recipe is registered under the
        // converted key.
        return MinecraftServer
            .getServer()
            .aJ()
            .a(CraftNamespacedKey.toMinecraft(key))
            .orElse(null);
    }

    @Override
    public Object toNativeKey(NamespacedKey key) {
        // The full "namespace:key" text from NamespacedKey.toString() goes to MinecraftKey.a,
        // whereas RecipebookV1206 calls the constructor instead.
        return MinecraftKey
            .a(key.toString());
    }

    /**
     * The recipes list holds native recipe objects, such as the BaseRecipe.nativeRecipe values
     * gathered by RecipebookManager, and is passed raw to the player's handle.
     */
    @Override
    public void unlock(Player player, List recipes) {
        ((CraftPlayer) player)
            .getHandle()
            .a(recipes);
    }

    @Override
    public void reorderRecipes() {
        final var manager = MinecraftServer.getServer().aJ();

        // Move the last recipe of this type to the front of its list.
        final var lastShapeless = manager.d
                .get(Recipes.a).stream()
                .reduce((recipeHolder1, recipeHolder2) -> recipeHolder2);

        // With no recipes of type Recipes.a there is nothing to move, and manager.d is left as is.
        if (lastShapeless.isPresent()) {
            // the recipe in question
            final var lastShapelessRecipe = lastShapeless.get();

            // create a new map
            final Multimap<Recipes<?>, RecipeHolder<?>> multimap = LinkedHashMultimap
                .create(manager.d);

            // Add the recipe to the new map
            multimap.put(Recipes.a, lastShapelessRecipe);

            // Put it first; the set-backed multimap keeps only its first occurrence
            LinkedList<RecipeHolder<?>> shapelessRecipes = new LinkedList<>(multimap.get(Recipes.a));
            // Example: [A, B, C] becomes [C, A, B, C] here, and replaceValues then drops the
            // trailing C, storing [C, A, B].
            shapelessRecipes.addFirst(lastShapelessRecipe);

            // Replace the old list with the new list
            multimap.replaceValues(Recipes.a, shapelessRecipes);

            // Swaps in the new LinkedHashMultimap as a whole; the multimap previously held in
            // manager.d is not modified.
            manager.d = multimap;
        }
    }

    @Override
    public void removeCustomRecipes() {
        List<MinecraftKey> collector = new ArrayList<>();

        CraftingManager craftingManager = MinecraftServer
            .getServer()
            .aJ();

        // This is the first of two passes: every matching key is gathered here, and removal starts
        // only after iteration over d.values() has finished.
        for (RecipeHolder<?> registeredRecipe : craftingManager.d.values()) {
            if (registeredRecipe.a().b().startsWith(CUSTOM_PREFIX)) {
                collector.add(registeredRecipe.a());
            }
        }

        for (final var newD : collector) {
            craftingManager
                .removeRecipe(newD);
        }
    }

    /**
     * Looked up once at class initialization: the TileEntityFurnace field whose type is
     * CraftingManager.a.
     */
    static Field craftingManagerField =
        ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);

    static Field recipeKeyField;

    @Override
    public void resetFurnaceRecipe(final Furnace furnace)
    {
        final TileEntityFurnace tileFurnace = (TileEntityFurnace) ((CraftFurnace) furnace).getTileEntity();
        final CraftingManager.a craftingManagerInstance = (CraftingManager.a) ReflectionUtil.getFieldValue(craftingManagerField, tileFurnace);

        // The key field is found lazily from the runtime class of the first furnace's instance,
        // then cached statically for every later furnace.
        if (recipeKeyField == null)
        {
            // Find the field for MinecraftKey
            recipeKeyField = ReflectionUtil.findFieldByType(craftingManagerInstance.getClass(), MinecraftKey.class);
        }

        // Set our field to null
        assert recipeKeyField != null;
        // Null is written into that MinecraftKey field on this furnace's instance only; other
        // furnaces keep their own values.
        ReflectionUtil.setFieldValue(recipeKeyField, craftingManagerInstance, null);
    }
}
