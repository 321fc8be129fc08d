/*
 * Binds the recipe-book base logic to server internals: register builds three packet listeners,
 * and the other methods read or edit the server's CraftingManager directly. A recipe counts as
 * custom when a string of its key starts with CUSTOM_PREFIX. That test drives removal here and
 * hiding in the listeners. Furnace reset works through reflection fields found by type and cached
 * in static fields.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.google.common.collect.LinkedHashMultimap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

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

@NmsImplementation(type = RecipebookBase.class, version = Version.v1_21_1)
public class RecipeProtocolHandler extends RecipebookBase<MinecraftKey, RecipeHolder<?>> implements Lifecycle {

    @Override
    public void register() {
        // The update and recipes listeners handle outgoing packets only. The auto-recipe listener
        // is registered for both the client and server AUTO_RECIPE types, so both its receive and
        // send hooks fire.
        updateListener = new RecipeUpdateCleaner(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        // LOWEST priority makes ProtocolLib call this listener before NORMAL ones, so later
        // listeners see the already-filtered key lists.
        recipesListener = new RecipesPacketCleaner(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        autoRecipeListener = new AutoRecipeListener2(this, new PacketAdapter.AdapterParameteters().plugin(plugin).listenerPriority(ListenerPriority.NORMAL).types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE));
        // Called last, after all three listener fields have been assigned.
        registerListeners();
    }

    @Override
    public void unregister() {
        // The interface's default unregister runs before the listeners are removed.
        Lifecycle.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object getRecipe(NamespacedKey key) {
        // The lookup yields an Optional, so an unknown key returns null rather than throwing.
        return MinecraftServer.getServer().aJ().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object toNativeKey(NamespacedKey fromLib) {
        return MinecraftKey.a(fromLib.toString());
    }

    @Override
    public void unlock(Player player, List<?> recipesToSend) {
        //noinspection unchecked
        ((CraftPlayer) player).getHandle().a((List<? extends RecipeHolder<?>>) recipesToSend);
    }

    /**
     * Moves the last crafting recipe to the front of the crafting recipe list.
     */
    @Override
    public void reorderRecipes() {
        CraftingManager recipeManager = MinecraftServer.getServer().aJ();
        // Reducing to the right-hand element yields the last stored value, or empty when nothing
        // is stored under Recipes.a.
        Optional<? extends RecipeHolder<?>> optLastRecipe = recipeManager.d.get(Recipes.a).stream()
                .reduce((prev, next) -> next);

        if (optLastRecipe.isPresent()) {
            RecipeHolder<?> lastRecipe = optLastRecipe.get();
            // Builds a copy and swaps it in at the end instead of editing the live multimap while
            // reading from it.
            LinkedHashMultimap<Recipes<?>, RecipeHolder<?>> newMultiMap = LinkedHashMultimap.create(recipeManager.d);
            newMultiMap.put(Recipes.a, lastRecipe);

            // LinkedHashMultimap keeps each key-value pair once, so when replaceValues adds the
            // list, the trailing duplicate of lastRecipe is dropped. For example, A, B, C becomes
            // the list C, A, B, C, which is stored as C, A, B.
            LinkedList<RecipeHolder<?>> originalRecipeList = new LinkedList<>(newMultiMap.get(Recipes.a));
            originalRecipeList.addFirst(lastRecipe);
            newMultiMap.replaceValues(Recipes.a, originalRecipeList);
            recipeManager.d = newMultiMap;
        }
    }

    @Override
    public void removeCustomRecipes() {
        List<MinecraftKey> toRemove = new ArrayList<>();
        CraftingManager crafting = MinecraftServer.getServer().aJ();
        // Keys are gathered first and removed in a second loop, so the multimap is not changed
        // while its values view is being iterated.
        for (RecipeHolder<?> recipeHolder : crafting.d.values()) {
            if (recipeHolder.a().b().startsWith(CUSTOM_PREFIX))
                toRemove.add(recipeHolder.a());
        }

        for (MinecraftKey key : toRemove)
            crafting.removeRecipe(key);
    }

    /**
     * Resolved once when the class loads, as the TileEntityFurnace field whose declared type is
     * CraftingManager.a.
     */
    static Field furnaceRecipeField = ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);
    /**
     * Found lazily from the runtime class of the first furnace recipe object read, then reused for
     * all later furnaces.
     */
    static Field recipeHolderField;

    /**
     * Clears the recipe key held by the furnace's cached recipe lookup.
     */
    @Override
    public void resetFurnaceRecipe(Furnace furnace) {
        TileEntityFurnace tileEntity = (TileEntityFurnace) ((CraftFurnace) furnace).getTileEntity();
        CraftingManager.a recipe = (CraftingManager.a) ReflectionUtil.getFieldValue(furnaceRecipeField, tileEntity);
        if (recipeHolderField == null) {
            recipeHolderField = ReflectionUtil.findFieldByType(recipe.getClass(), MinecraftKey.class);
        }
        // This assert is checked only when the JVM runs with assertions enabled.
        assert recipeHolderField != null;
        ReflectionUtil.setFieldValue(recipeHolderField, recipe, null);
    }
}
