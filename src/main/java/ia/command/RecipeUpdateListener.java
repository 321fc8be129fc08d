/*
 * Rewrites each outgoing recipe-update packet before it is sent. Holders whose a().b() string
 * starts with CUSTOM_PREFIX are dropped. When Config.fixPacketTooLargeKick is set, each shaped or
 * shapeless recipe is replaced by an encoded-then-decoded copy, and each of its ingredient items
 * gets c(...) calls with three DataComponents constants. The result is kept in
 * recipebook.recipeCache so later packets reuse it. The filtered list is written back into the
 * packet's field 0.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.IRegistryCustom;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.PacketPlayOutRecipeUpdate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeItemStack;
import net.minecraft.world.item.crafting.ShapedRecipes;
import net.minecraft.world.item.crafting.ShapelessRecipes;

import org.bukkit.plugin.Plugin;

class RecipeUpdateListener extends PacketAdapter
{
    /**
     * The cache lives on the recipebook, not on this listener, so its entries carry over between
     * packets and players.
     */
    final RecipebookV1206 recipebook;
    RecipeUpdateListener(RecipebookV1206 recipebook, Plugin plugin, ListenerPriority listenerPriority, PacketType... types)
    {
        super(plugin, listenerPriority, types);
        this.recipebook = recipebook;
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        PacketContainer packet = event.getPacket();
        long start = Stopwatch.now();
        PacketPlayOutRecipeUpdate packetHandle = (PacketPlayOutRecipeUpdate) packet.getHandle();
        List<RecipeHolder> recipesList = new ArrayList<>();
        AtomicInteger cleanedNBT = new AtomicInteger();
        for (RecipeHolder recipe : packetHandle.b())
        {
            // Custom-prefixed recipes are removed whether or not the kick fix is enabled.
            if (recipe.a().b().startsWith(RecipebookBase.CUSTOM_PREFIX)) continue;
            if (Config.fixPacketTooLargeKick)
            {
                // Cache hit: a recipe already processed for an earlier packet is reused, so
                // cleaning runs once per key.
                if (recipebook.recipeCache.containsKey(recipe.a()))
                {
                    RecipeHolder recipeHolder = (RecipeHolder) recipebook.recipeCache.get(recipe.a());
                    recipesList.add(recipeHolder);
                }
                else
                {
                    RecipeHolder recipeHolder = cleanRecipe(recipe, cleanedNBT);
                    recipesList.add(recipeHolder);
                    // The key is recipeHolder.a(), which cleanRecipe carries over from the
                    // original holder, so the next lookup on recipe.a() hits. Recipes returned
                    // unchanged are cached as well.
                    recipebook.recipeCache.put(recipeHolder.a(), recipeHolder);
                }
            }
            else
            {
                recipesList.add(recipe);
            }
        }
            // Field 0 receives the new list in place of the recipe collection the packet was built
            // with.
            packet.getModifier().write
            (
                0, recipesList
            );
        if (Config.logFixPacketTooLarge)
        {
            // Counts every recipe kept in the packet, including cache hits and unmodified ones,
            // not only those cleaned now.
            ConsoleLog.info("Cleaned " + recipesList.size() + " recipes.");
            // Counts only the ingredient item stacks processed for this packet, so a packet served
            // entirely from the cache logs 0.
            ConsoleLog.info("Cleaned " + cleanedNBT.get() + " NBT.");
            ConsoleLog.info("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms.");
        }
    }

    private RecipeHolder<?> cleanRecipe(RecipeHolder<?> holder, AtomicInteger cleanedCount)
    {
        // Only shaped and shapeless recipes go through the round trip; any other type comes back
        // as the same holder.
        if (!(holder.b() instanceof ShapelessRecipes) && !(holder.b() instanceof ShapedRecipes)) return holder;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new PacketDataSerializer(Unpooled.buffer()), IRegistryCustom.b);

        RecipeHolder<?> value = holder;
        Object recipeHolder = null;
        IRecipe recipe = value.b();
        recipe.ao_();
        // Round-trip the recipe through its codec to get a copy whose ingredients can be stripped
        if (recipe instanceof ShapelessRecipes)
        {
            // Encode must come before decode, because the decoder reads back the bytes just
            // written to buf.
            ShapelessRecipes.i.encode(buf, (ShapelessRecipes) value.b());
            recipeHolder = ShapelessRecipes.i.decode(buf);
        }
        else if (recipe instanceof ShapedRecipes)
        {
            ShapedRecipes.i.encode(buf, (ShapedRecipes) value.b());
            recipeHolder = ShapedRecipes.i.decode(buf);
        }
        else throw new RuntimeException("How the fuck?");
        List<RecipeItemStack> ingredients = ((IRecipe)recipeHolder).a();
        for (RecipeItemStack ingredient : ingredients)
        {
            ItemStack[] items = ingredient.a();
            for (ItemStack item : items)
            {
                item.c(DataComponents.i);
                item.c(DataComponents.n);
                item.c(DataComponents.b);
                // Counted once per item stack, not per component: ingredients holding 2 and 3
                // candidate items add 5.
                cleanedCount.incrementAndGet();
            }
        }
        // Keeps the original id from value.a(), so the cache key and the packet entry match the
        // source recipe.
        return new RecipeHolder<>(value.a(), (IRecipe<?>) recipeHolder);
    }
}
