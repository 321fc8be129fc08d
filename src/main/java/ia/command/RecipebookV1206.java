/*
 * Recipe-book implementation bound to Version.v1_20_6 through NmsImplementation, keyed by
 * MinecraftKey. register creates three ProtocolLib listeners that all share this object:
 * RecipeUpdateListener filters and cleans recipe updates, RecipesListener drops custom keys from
 * recipe lists, and AutoRecipeListener cancels one outgoing auto-recipe packet while a player is
 * blocked. The other methods work on the server's CraftingManager directly: looking recipes up,
 * reordering them, removing custom ones, and clearing a furnace's stored key through reflection.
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
import org.bukkit.craftbukkit.v1_20_R4.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(version = Version.v1_20_6, type = RecipebookBase.class)
public class RecipebookV1206 extends RecipebookBase<MinecraftKey, RecipeHolder<?>> implements Lifecycle
{
    @Override
    public void register()
    {
        this.updateListener = new RecipeUpdateListener(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        // LOWEST priority makes ProtocolLib call this listener before NORMAL-priority listeners on
        // the same packet type.
        this.recipesListener = new RecipesListener(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        this.autoRecipeListener = new AutoRecipeListener(this, new PacketAdapter.AdapterParameteters()
                .plugin(plugin).listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE));

        registerListeners();
    }

    @Override public void unregister()
    {
        Lifecycle.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object getRecipe(NamespacedKey key)
    {
        // Converts the Bukkit key to a MinecraftKey and returns the recipe found, or null when the
        // lookup comes back empty.
        return MinecraftServer.getServer().aJ().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object toNativeKey(NamespacedKey key)
    {
        // NamespacedKey.toString() yields "namespace:key", and the MinecraftKey constructor
        // receives that whole string.
        return new MinecraftKey(key.toString());
    }

    @Override
    public void unlock(Player player, List recipes)
    {
        ((CraftPlayer) player).getHandle().a(recipes);
    }

    @Override public void reorderRecipes()
    {
        final var manager = MinecraftServer.getServer().aJ();

        // Move the last recipe of this type to the front of its list.
        final var lastShapeless = manager.d
                .get(Recipes.a)
                .stream().reduce(
        (recipeHolder1, recipeHolder2) -> recipeHolder2);

        // The optional is empty when no recipes of type Recipes.a exist, and the manager is then
        // left untouched.
        if (lastShapeless.isPresent())
        {
            final var lastShapelessRecipe = lastShapeless.get();

            final Multimap<Recipes<?>, RecipeHolder<?>> multimap = LinkedHashMultimap.create(manager.d);
            // The value is already present in the copy, so this put leaves the set-backed multimap
            // unchanged.
            multimap.put(Recipes.a, lastShapelessRecipe);

            // Put it first; the set-backed multimap keeps only its first occurrence
            LinkedList<RecipeHolder<?>> shapelessRecipes = new LinkedList<>(multimap.get(Recipes.a));
            shapelessRecipes.addFirst(lastShapelessRecipe);

            // Replace the old list with the new list
            multimap.replaceValues(Recipes.a, shapelessRecipes);

            // Worked case: [A, B, C] is copied into the LinkedList, becomes [C, A, B, C] after
            // addFirst, and replaceValues stores [C, A, B]. The field then points at the new
            // multimap; the old one is never edited.
            manager.d = multimap;
        }
    }

    @Override
    public void removeCustomRecipes()
    {
        List<MinecraftKey> collector = new ArrayList<>();
        CraftingManager craftingManager = MinecraftServer.getServer().aJ();

        for (RecipeHolder<?> registeredRecipe : craftingManager.d.values())
        {
            // Every matching key is collected before any removal, so removeRecipe never runs while
            // d.values() is being iterated.
            if (registeredRecipe.a().b().startsWith(CUSTOM_PREFIX))
                collector.add(registeredRecipe.a());
        }

        for (final var newD : collector)
        {
            craftingManager.removeRecipe(newD);
        }
    }

    /**
     * Resolved once at class initialization by searching TileEntityFurnace for a field of type
     * CraftingManager.a.
     */
    static Field craftingManagerField = ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);
    static Field recipeKeyField;

    @Override
    public void resetFurnaceRecipe(final Furnace furnace)
    {
        final TileEntityFurnace tileFurnace = (TileEntityFurnace)((CraftFurnace)furnace).getTileEntity();
        final CraftingManager.a craftingManagerInstance = (CraftingManager.a) ReflectionUtil.getFieldValue(craftingManagerField, tileFurnace);
        // Located from the runtime class of the first furnace's instance, then cached in the
        // static field for every later call.
        if (recipeKeyField == null) recipeKeyField = ReflectionUtil.findFieldByType(craftingManagerInstance.getClass(), MinecraftKey.class);
        // Set our field to null
        assert recipeKeyField != null;
        ReflectionUtil.setFieldValue(recipeKeyField, craftingManagerInstance, null);
    }
}
