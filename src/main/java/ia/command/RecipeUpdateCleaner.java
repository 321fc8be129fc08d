/*
 * Rewrites each outgoing recipe update packet, dropping recipes whose key string starts with the
 * custom prefix. When Config.fixPacketTooLargeKick is on, each remaining shaped or shapeless
 * recipe is replaced by a copy whose ingredient stacks each get three c calls. Results go into the
 * owner's recipeCache keyed by recipe key, so each recipe is processed once and later packets
 * reuse it. The kept list replaces field 0 of the packet, and optional logging reports counts and
 * elapsed time.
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

class RecipeUpdateCleaner extends PacketAdapter {
    final RecipeProtocolHandler owner;

    RecipeUpdateCleaner(RecipeProtocolHandler owner, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        long startedAt = Stopwatch.now();
        PacketPlayOutRecipeUpdate packetHandle = (PacketPlayOutRecipeUpdate) packet.getHandle();
        List<RecipeHolder<?>> cleanedRecipes = new ArrayList<>();

        // Serves as a mutable counter handed to cleanRecipe. It counts ingredient stacks visited
        // in newly copied recipes, so cache hits add nothing.
        AtomicInteger nbtCleaned = new AtomicInteger();
        for (RecipeHolder<?> recipeHolder : packetHandle.b()) {
            if (recipeHolder.a().b().startsWith(RecipebookBase.CUSTOM_PREFIX)) continue;

            if (Config.fixPacketTooLargeKick) {
                // A cached entry is reused as stored, even if the server's recipe has changed
                // since.
                if (owner.recipeCache.containsKey(recipeHolder.a())) {
                    cleanedRecipes.add(owner.recipeCache.get(recipeHolder.a()));
                } else {
                    RecipeHolder<?> cleaned = cleanRecipe(recipeHolder, nbtCleaned);
                    cleanedRecipes.add(cleaned);
                    // Recipes that are neither shaped nor shapeless come back unchanged and are
                    // cached as well, so later packets skip the type checks.
                    owner.recipeCache.put(cleaned.a(), cleaned);
                }
            } else {
                // With the setting off, recipes pass through as they are and the cache is neither
                // read nor filled.
                cleanedRecipes.add(recipeHolder);
            }
        }

        packet.getModifier().write(0, cleanedRecipes);
        if (Config.logFixPacketTooLarge) {
            ConsoleLog.info("Cleaned " + cleanedRecipes.size() + " recipes.");
            ConsoleLog.info("Cleaned " + nbtCleaned.get() + " NBT.");
            // toMillis truncates, so an elapsed 2,900,000 ns is logged as 2 ms.
            ConsoleLog.info("Time " + TimeUnit.NANOSECONDS.toMillis((System.nanoTime() - startedAt)) + " ms.");
        }
    }

    /**
     * Copies a shaped or shapeless recipe through its codec and strips components from the ingredient stacks.
     */
    private RecipeHolder<?> cleanRecipe(RecipeHolder<?> recipeHolder, AtomicInteger nbtCleaned) {
        // Any other recipe type is returned untouched, with no copy made.
        if (!(recipeHolder.b() instanceof ShapelessRecipes) && !(recipeHolder.b() instanceof ShapedRecipes))
            return recipeHolder;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new PacketDataSerializer(Unpooled.buffer()), IRegistryCustom.b);
        recipeHolder.b().at_();

        IRecipe<?> copy = null;
        if (recipeHolder.b() instanceof ShapelessRecipes) {
            // Encoding into a fresh buffer and decoding again yields new objects, so the edits
            // below touch only the copy and leave the server's registered recipe as it was.
            ShapelessRecipes.i.encode(buf, (ShapelessRecipes) recipeHolder.b());
            copy = ShapelessRecipes.i.decode(buf);
        } else if (recipeHolder.b() instanceof ShapedRecipes) {
            ShapedRecipes.i.encode(buf, (ShapedRecipes) recipeHolder.b());
            copy = ShapedRecipes.i.decode(buf);
        } else {
            throw new RuntimeException("How the fuck?");
        }

        for (RecipeItemStack ingredient : copy.a()) {
            for (ItemStack itemStack : ingredient.a()) {
                itemStack.c(DataComponents.i);
                itemStack.c(DataComponents.n);
                itemStack.c(DataComponents.b);
                nbtCleaned.incrementAndGet();
            }
        }

        // The copy keeps the original key, so cache lookups and the packet still refer to the same
        // id.
        return new RecipeHolder<>(recipeHolder.a(), copy);
    }
}
