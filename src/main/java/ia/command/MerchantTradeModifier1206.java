/*
 * Adds extra trades to a merchant window so that a trade priced in a custom item also accepts the
 * variant the player carries. handleTradePacket cancels the outgoing merchant packet. On the main
 * thread, injectCustomRecipes rewrites the packet's recipe list and the merchant's offers, and
 * then the same packet is resent. Injected recipes go after the original ones, and the last
 * original index is kept in recipeCache so the next open can strip them first. Custom items match
 * by the namespace and id in their itemsadder tag, and isSameItem must still report a difference
 * from the recipe's own cost.
 */
package ia.command;

import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindowMerchant;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.entity.player.PlayerInventory;
import net.minecraft.world.inventory.InventoryMerchant;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.IMerchant;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantRecipe;
import net.minecraft.world.item.trading.MerchantRecipeList;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.MerchantInventory;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = MerchantRecipeCache.class, version = Version.v1_20_6)
public class MerchantTradeModifier1206 implements MerchantRecipeCache {
    @Override
    public void handleTradePacket(PacketEvent event) {
        final PacketPlayOutOpenWindowMerchant packetHandle = (PacketPlayOutOpenWindowMerchant) event.getPacket().getHandle();
        // A packet with an empty trade list is passed through untouched.
        if (packetHandle.e().size() == 0) return;
        // The original send is cancelled, and the same packet object is resent from the scheduled
        // task once its list may have been rewritten.
        event.setCancelled(true);
        Scheduler.runSync(() -> {
            injectCustomRecipes(packetHandle, event);
            MerchantCacheHolder.processedPlayers.put(event.getPlayer(), true);
            // This runs even when injectCustomRecipes returned early, so the player still gets the
            // window, with its list unchanged in that case.
            PacketSender.sendPacketWithFlag(event.getPlayer(), event.getPacket(), false);
        });
    }
    public MerchantRecipeList copyRecipes(MerchantRecipeList toCopy) {
        MerchantRecipeList newList = new MerchantRecipeList();
        for (MerchantRecipe recipe : toCopy) {
            // The new list is filled with recipe.v() for each entry, and the packet only sees it
            // once it is written back at the end of injectCustomRecipes.
            MerchantRecipe newRecipe = recipe.v();
            newList.add(newRecipe);
        }
        return newList;
    }
    /**
     * Called from the scheduled task in handleTradePacket. It is synchronized on this instance so
     * two calls cannot interleave their edits to recipeCache and the merchant's offers.
     */
    synchronized private void injectCustomRecipes(PacketPlayOutOpenWindowMerchant packetEvent, PacketEvent event) {

        // Does nothing unless the top inventory is a merchant window; the casts further down rely
        // on this check.
        if (!(event.getPlayer().getOpenInventory().getTopInventory() instanceof CraftInventoryMerchant)) return;

        MerchantRecipeList copyRecipeList = copyRecipes(packetEvent.e());

        // Collect the custom items the player is carrying.
        Player player = event.getPlayer();
        EntityHuman human = ((CraftPlayer) player).getHandle();
        PlayerInventory inventory = human.gc();
        List<ItemStack> customItems = new ArrayList<>();

        // Scans every inventory slot. isCustomItem rejects Items.a stacks before asking the
        // bridge.
        for (ItemStack itemStack : inventory.getContents()) {
            if (isCustomItem(itemStack)) customItems.add(itemStack);
        }

        IMerchant merchant = ((CraftMerchant)((CraftInventoryMerchant)player.getOpenInventory().getTopInventory()).getMerchant()).getMerchant();
        // A cached state means recipes were injected on an earlier open that has not yet expired.
        @Nullable TradeWindowState cachedState = recipeCache.getIfPresent(player);

        if (cachedState != null) {

            // Recipes past the cached last original index were injected earlier; remove them by index.

            int index = 0;
            boolean removed = false;

            // Every entry after cachedState.lastIndex is dropped from the copied list and from the
            // merchant's offers. For example, with lastIndex 2 and five entries, positions 3 and 4
            // are dropped from the copied list.
            for (Iterator<MerchantRecipe> it = copyRecipeList.iterator(); it.hasNext(); index++) {
                MerchantRecipe recipe = it.next();
                if (index > cachedState.lastIndex) {
                    // This is likely a recipe we've previously added
                    it.remove();
                    // Remove it from the merchant's own offers as well
                    merchant.gs().remove(index);
                    removed = true;
                }
            }

            // The state is cleared only when something was removed. A fresh state is stored
            // further down if new recipes are injected.
            if (removed) {
                recipeCache.invalidate(player);
            }

            // Also take custom items already placed in the trade input slots into account.

            if (player.getOpenInventory().getTopInventory() instanceof MerchantInventory) {
                InventoryMerchant inv = ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getInventory();
                ItemStack item = inv.a(0);
                if (isCustomItem(item)) {
                    customItems.add(item);
                }
                item = inv.a(1);
                if (isCustomItem(item)) {
                    customItems.add(item);
                }
            }
        }

        // With no custom items, the method returns before anything is written to the packet.
        if (customItems.isEmpty()) return;

        // The index of the last original recipe is taken before any copies are made. For example,
        // 4 recipes give 3.
        int lastRegularRecipe = copyRecipeList.size() - 1;
        List<MerchantRecipe> injectedRecipes = new ArrayList<>();

        for (int i = 0, len = copyRecipeList.size(); i < len; i++) {
            MerchantRecipe orginalRecipe = copyRecipeList.get(i);
            ItemStack costOne = orginalRecipe.a();
            ItemStack costTwo = orginalRecipe.c();

            ItemStack injectItemOne = null;
            ItemStack injectItemTwo = null;
            // When several carried items match one cost, the last one in the list wins.
            for (ItemStack customItem : customItems) {
                // A match needs isSameCustomItem to agree with the cost, which requires the same
                // itemsadder namespace and id, and isSameItem to report that the two stacks
                // differ.
                if (isSameCustomItem(costOne, customItem) && !isSameItem(customItem, costOne)) {
                    injectItemOne = customItem;
                }
                if (isSameCustomItem(costTwo, customItem) && !isSameItem(customItem, costTwo)) {
                    injectItemTwo = customItem;
                }
            }
            if (injectItemOne != null || injectItemTwo != null) {
                // Add a copy of the recipe whose costs match the player's actual custom items.
                MerchantRecipe copyRecipe = orginalRecipe.v();

                if (injectItemOne != null) {
                    copyRecipe.c = new ItemCost(injectItemOne.g().o(), costOne.I(), DataComponentPredicate.a(injectItemOne.a()));
                }
                if (injectItemTwo != null) {
                    copyRecipe.d = Optional.of(new ItemCost(injectItemTwo.g().o(), costTwo.I(), DataComponentPredicate.a(injectItemTwo.a())));
                }

                injectedRecipes.add(copyRecipe);
            }
        }

        // With nothing to inject, no state is cached and the packet keeps its original list.
        if (injectedRecipes.isEmpty()) return;

        // Remember where the original recipes end so the injected ones can be removed on the next open.
        recipeCache.put(player, new TradeWindowState(packetEvent.b(), lastRegularRecipe));
        merchant.gs().addAll(injectedRecipes);
        // The copied list replaces the packet's recipe list before handleTradePacket resends the
        // packet.
        event.getPacket().getSpecificModifier(MerchantRecipeList.class).write(0, copyRecipeList);
    }

    private boolean isSameItem(ItemStack a, ItemStack b) {
        // Two stacks that both report e() count as equal. Otherwise the stack from a.s() is
        // adjusted when its o() is positive and then compared with b using ItemStack.c.
        if (b.e() && a.e()) return true;
        ItemStack ai = a.s();
        if (ai.o() > 0) {
            ai.b(ai.n());
        }
        return ItemStack.c(ai, b);
    }

    private boolean isCustomItem(ItemStack item) {
        // Items.a stacks are rejected before the bridge is asked.
        if (item.g() == Items.a) return false;
        return ItemSlotSender.getBridge().isItemsAdderItem(item);
    }

    private boolean isSameCustomItem(ItemStack a, ItemStack b) {
        // Gives false when either stack is null, when both are Items.a, when n() differs, or when
        // either lacks the DataComponents.b component. Otherwise both itemsadder compounds must
        // exist and match on namespace and id.
        if (a == null && b == null) return false;
        if (a == null || b == null) return false;
        if (a.g() == Items.a && b.g() == Items.a) return false;
        if (a.n() != b.n()) return false;
        if (!(a.b(DataComponents.b) && b.b(DataComponents.b))) return false;

        // Custom item
        NBTTagCompound nbt1 = a.a(DataComponents.b).d();
        NBTTagCompound nbt2 = b.a(DataComponents.b).d();

        if (!(nbt1.e("itemsadder") && nbt2.e("itemsadder"))) return false;
        NBTTagCompound compound1 = nbt1.p("itemsadder");
        NBTTagCompound compound2 = nbt2.p("itemsadder");

        return compound1.l("namespace").equals(compound2.l("namespace")) &&
                compound1.l("id").equals(compound2.l("id"));
    }
}
