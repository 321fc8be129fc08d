/*
 * Handles campfire behaviour for players: placing and lighting, putting single items onto an unlit
 * campfire and taking them off, stamping held campfire items with a lit state and facing, and
 * dropping a plain campfire item when one is broken. The four event handlers are registered on the
 * EventBus by register() and share no instance state beyond the plugin reference. Placing unlit,
 * lighting, putting and removing items each fire a cancellable ItemsAdder campfire event first and
 * go ahead only if it was not cancelled. The slot helpers scan the campfire's four item slots in
 * order from 0 to 3.
 */
package ia.command;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.api.Events.campfire.CampfireLitEvent;
import dev.lone.itemsadder.api.Events.campfire.CampfirePutItemEvent;
import dev.lone.itemsadder.api.Events.campfire.CampfireRemoveItemEvent;
import dev.lone.itemsadder.api.Events.campfire.CampfireUnlitEvent;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Campfire;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockDataMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class CampfireListener implements Lifecycle
{
    /**
     * Owner passed to EventBus.register; the handlers do not use it otherwise.
     */
    final Plugin plugin;

    public CampfireListener(Plugin plugin)
    {
        this.plugin = plugin;
    }

    public void register()
    {
        EventBus.register(this, plugin);
    }

    /**
     * Reads the block's campfire data, clears lit and signal fire, then writes it back with
     * setBlockData so the world block changes; the cast assumes the block is still a campfire.
     */
    public static void resetCampfire(Campfire campfire)
    {
        org.bukkit.block.data.type.Campfire data = (org.bukkit.block.data.type.Campfire) campfire.getBlock().getBlockData();
        data.setSignalFire(false);
        data.setLit(false);
        campfire.getBlock().setBlockData(data);
    }

    /**
     * Prepares a campfire item so it carries lit = !Config.campfireUnlitOnPlace and a facing from
     * the player's current yaw. The block data meta is applied first, then the facing string is
     * written into the item's BlockStateTag compound through NItem and saved. The BlockDataMeta
     * cast relies on the stack being a campfire, which both callers check.
     */
    public static void applyCampfireItemState(ItemStack campfireItem, Player player)
    {
        ItemMeta itemMeta = campfireItem.getItemMeta();
        BlockData blockData = Material.CAMPFIRE.createBlockData();
        org.bukkit.block.data.type.Campfire campfireData = (org.bukkit.block.data.type.Campfire) blockData;
        // Example: with campfireUnlitOnPlace true the item carries lit = false.
        campfireData.setLit(!Config.campfireUnlitOnPlace);
        ((BlockDataMeta) itemMeta).setBlockData(blockData);
        campfireItem.setItemMeta(itemMeta);

        NItem nItem = new NItem(campfireItem);
        nItem.getOrAddCompound("BlockStateTag")
                .setString("facing", BlockPermissions.yawToFace(player.getLocation().getYaw(), false).toString().toLowerCase());
        nItem.save();
    }

    /**
     * Stores the item in the slot and pushes the tile state to the world with update(); -1 counts
     * as no slot and returns false with nothing changed. The slot's previous content is not
     * checked, so callers pass a slot from findEmptySlot.
     */
    public static boolean putItem(Campfire campfire, ItemStack item, int slot)
    {
        if (slot == -1)
        {
            return false;
        }
        campfire.setItem(slot, item);
        campfire.update();
        return true;
    }

    public static void removeItem(Campfire campfire, int slot)
    {
        if (slot == -1)
        {
            return;
        }
        // The slot's item is dropped at the block before the slot is cleared; clearing first would
        // leave nothing to drop.
        campfire.getBlock().getWorld().dropItemNaturally(campfire.getBlock().getLocation(), campfire.getItem(slot));
        campfire.setItem(slot, new ItemStack(Material.AIR));
        campfire.update();
    }

    /**
     * Returns the first slot in 0..3 whose item is null, or null when all four are filled; e.g.
     * slots 0 and 1 filled gives 2.
     */
    @Nullable
    public static Integer findEmptySlot(Campfire campfire)
    {
        for (int i = 0; i < 4; i++)
        {
            if (campfire.getItem(i) == null)
            {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null slot, so items come off in slot order starting at 0; null on an
     * empty campfire.
     */
    @Nullable
    public static Integer findOccupiedSlot(Campfire campfire)
    {
        for (int i = 0; i < 4; i++)
        {
            if (campfire.getItem(i) != null)
            {
                return i;
            }
        }
        return null;
    }

    /**
     * True if any of the four slots holds an item whose material is edible.
     */
    public static boolean hasEdibleItem(Campfire campfire)
    {
        for (int i = 0; i < 4; i++)
        {
            if (campfire.getItem(i) != null && campfire.getItem(i).getType().isEdible())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any slot is non-null; onBlockPlace uses it to refuse lighting a campfire that still
     * holds items.
     */
    public static boolean hasItem(Campfire campfire)
    {
        for (int i = 0; i < 4; i++)
        {
            if (campfire.getItem(i) != null)
            {
                return true;
            }
        }
        return false;
    }


    @EventHandler
    private void onBlockPlace(BlockPlaceEvent event)
    {
        // Events marked ignored on the EventBus are skipped entirely.
        if (EventBus.isIgnored(event))
        {
            return;
        }
        // When the click is against an existing campfire, only a campfire item, a sneaking player
        // or flint and steel get past this block; any other placement is cancelled.
        if (event.getBlockAgainst().getType() == Material.CAMPFIRE)
        {
            if (event.getItemInHand().getType() == Material.CAMPFIRE)
            {
                return;// Placing a campfire against a campfire is always allowed
            }


            if (event.getPlayer().isSneaking())
            { // Sneaking players place blocks normally
                return;
            }


            if (event.getItemInHand().getType() == Material.FLINT_AND_STEEL)
            {
                // Don't cancel event, lighting is handled below
            }
            else
            {
                // Placing something else against the campfire
                event.setCancelled(true);
                return;
            }
        }


        // Everything below here handles placing and lighting campfires
        if (event.getBlock().getType() == Material.CAMPFIRE)
        {
            if (event.getBlockAgainst().getType() == Material.CAMPFIRE)
            {
                if (!event.getPlayer().isSneaking() && event.getItemInHand().getType() != Material.FLINT_AND_STEEL)
                    event.setCancelled(true);
            }
            // State taken once, before either event fires, so both campfire events receive the
            // placed block.
            Campfire campfire = (Campfire) event.getBlock().getState();
            if (event.getItemInHand().getType() == Material.CAMPFIRE)
            {
                // resetCampfire uses the campfire returned by the event rather than the local
                // state object.
                if (Config.campfireUnlitOnPlace)
                {
                    CampfireUnlitEvent campfireUnlitEvent = new CampfireUnlitEvent(campfire, event.getPlayer());
                    Bukkit.getPluginManager().callEvent(campfireUnlitEvent);

                    if (!campfireUnlitEvent.isCancelled())
                    {
                        resetCampfire(campfireUnlitEvent.getCampfire());
                    }
                }
            }
            else if (event.getItemInHand().getType() == Material.FLINT_AND_STEEL)
            {
                // Lighting is refused by cancelling the placement either when a listener cancels
                // CampfireLitEvent or while the campfire still holds items.
                CampfireLitEvent campfireLitEvent = new CampfireLitEvent(campfire, event.getPlayer());
                Bukkit.getPluginManager().callEvent(campfireLitEvent);

                if (campfireLitEvent.isCancelled() || hasItem(campfire))
                {
                    event.setCancelled(true);
                }
            }
        }
    }


    @EventHandler(ignoreCancelled = true)
    private void onItemHeld(PlayerItemHeldEvent event)
    {
        // Runs when the player switches hotbar slot; a campfire in the new slot is stamped, so its
        // facing follows the yaw at selection time.
        ItemStack itemStack = event.getPlayer().getInventory().getItem(event.getNewSlot());
        if (itemStack == null) return;
        if (itemStack.getType() != Material.CAMPFIRE) return;
        applyCampfireItemState(itemStack, event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onInteract(PlayerInteractEvent event)
    {
        // At MONITOR priority this acts only when no earlier listener denied the block or item
        // use.
        if (event.useInteractedBlock() == Event.Result.DENY || event.useItemInHand() == Event.Result.DENY)
        {
            return;
        }

        ItemStack itemInHand = event.getItem();
        EquipmentSlot hand = event.getHand();
        if (itemInHand != null && itemInHand.getType() == Material.CAMPFIRE)
        {
            // Refreshed on every interaction with a campfire in hand, before the clicked-block
            // checks, so the facing tracks the current yaw even when no block was clicked.
            applyCampfireItemState(itemInHand, event.getPlayer());
        }

        if (event.getClickedBlock() == null)
        {
            return;
        }
        if (event.getClickedBlock().getType() != Material.CAMPFIRE)
        {
            return;
        }

        // Sneaking clicks and lit campfires are left alone; only unlit campfires accept or release
        // items here.
        if (event.getPlayer().isSneaking()) return;

        Block block = event.getClickedBlock();
        org.bukkit.block.data.type.Campfire blockData = (org.bukkit.block.data.type.Campfire) block.getBlockData();
        if (blockData.isLit()) return;

        Campfire campfire = (Campfire) block.getState();
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)
        {
            // Removal ignores off-hand events.
            if (hand != EquipmentSlot.HAND) return;

            if (!ProtectionPlugins.canRemoveItemToCampfire(event)) return;

            // Takes the lowest occupied slot; an empty campfire ends the handling here.
            Integer occupiedSlot = findOccupiedSlot(campfire);
            if (occupiedSlot == null) return;

            CampfireRemoveItemEvent campfireRemoveItemEvent = new CampfireRemoveItemEvent(campfire, campfire.getItem(occupiedSlot), event.getPlayer());
            Bukkit.getPluginManager().callEvent(campfireRemoveItemEvent);
            if (!campfireRemoveItemEvent.isCancelled())
            {
                removeItem(campfire, occupiedSlot);
            }
        }
        else
        {
            // Every action other than a left click lands here, and items are put on only when
            // campfireAllowAnyItem is enabled.
            if (Config.campfireAllowAnyItem)
            {
                if (itemInHand == null)
                {
                    return;
                }
                else if (itemInHand.getType() == Material.FLINT_AND_STEEL)
                {
                    return;
                }
                else if (itemInHand.getType() == Material.ENDER_PEARL || itemInHand.getType() == Material.SPLASH_POTION)
                {
                    return;
                }
                else if (itemInHand.getType() == Material.ARMOR_STAND || itemInHand.getType() == Material.ITEM_FRAME)
                {
                    return;
                }
                else if (itemInHand.getType().toString().contains("EGG"))
                {
                    return;
                }

                // Clone the item and set Amount to 1 as we don't need full stack
                ItemStack clonedItem = itemInHand.clone();
                clonedItem.setAmount(1);

                // Excluded item types return before the protection plugins are queried.
                if (!ProtectionPlugins.canMoveItemToCampfire(event)) return;

                Integer emptySlot = findEmptySlot(campfire);
                if (emptySlot != null)
                {
                    CampfirePutItemEvent campfirePutItemEvent = new CampfirePutItemEvent(campfire, clonedItem, event.getPlayer());
                    Bukkit.getPluginManager().callEvent(campfirePutItemEvent);
                    if (campfirePutItemEvent.isCancelled())
                    {
                        return;
                    }

                    // The single cloned item goes into the slot found above, on the campfire
                    // returned by the event.
                    if (putItem(campfirePutItemEvent.getCampfire(), clonedItem, emptySlot))
                    {
                        // On success the vanilla interaction is cancelled and one item is taken
                        // from the hand, e.g. a stack of 5 becomes 4, then written back to the
                        // same hand slot.
                        event.setCancelled(true);
                        itemInHand.setAmount(itemInHand.getAmount() - 1); // Consume item
                        //noinspection ConstantConditions
                        event.getPlayer().getInventory().setItem(hand, itemInHand);
                    }
                }
            }
        }
    }


    /**
     * Runs after other listeners and only for breaks that stayed uncancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent event)
    {
        if (EventBus.isIgnored(event))
        {
            return;
        }
        if (event.getBlock().getType() != Material.CAMPFIRE)
        {
            return;
        }
        if (!Config.campfireDropWhenBroken)
        {
            return;
        }
        // Creative players are left to the normal break; otherwise the normal drops are turned off
        // and exactly one plain campfire item is dropped at the block.
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        event.setDropItems(false);
        ItemDropper.drop(event.getBlock().getLocation(), new ItemStack(Material.CAMPFIRE));
    }
}
