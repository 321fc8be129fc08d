package ia.command;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the actions of custom items for the player events that trigger them.
 */
public class ItemListener implements Listener
{
    /**
     * Null while the items are not loaded or when the stack is not a custom item.
     */
    @Nullable
    private static CustomItem customItem(@Nullable ItemStack is)
    {
        Core core = Core.getInstance();
        if (core == null || !core.isLoaded())
            return null;
        return core.getCustomItemOrNull(is);
    }

    /**
     * Both the trigger of any hand and the trigger of the hand used run, for example interact.right
     * and interact_offhand.right.
     */
    @EventHandler
    private void onInteract(PlayerInteractEvent event)
    {
        Action action = event.getAction();
        if (action == Action.PHYSICAL)
            return;
        ItemStack is = event.getItem();
        CustomItem ci = customItem(is);
        if (ci == null)
            return;
        Player p = event.getPlayer();
        String side = (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK ? "LEFT" : "RIGHT") + (p.isSneaking() ? "_SHIFT" : "");
        String hand = event.getHand() == EquipmentSlot.OFF_HAND ? "OFFHAND_" : "MAINHAND_";
        ItemTrigger.valueOf("INTERACT_" + side).handleInteract(event, ci, is, p);
        ItemTrigger.valueOf("INTERACT_" + hand + side).handleInteract(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent event)
    {
        if (EventBus.isIgnored(event))
            return;
        Player p = event.getPlayer();
        ItemStack is = p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.BLOCK_BREAK.handleBlockBreak(event, ci, is, p);
    }

    /**
     * The attacker's main hand item gets attack; the items held by a damaged player get
     * holding_item(_offhand).player_damaged_by_entity.
     */
    @EventHandler(ignoreCancelled = true)
    private void onDamage(EntityDamageByEntityEvent event)
    {
        if (event.getDamager() instanceof Player p)
        {
            ItemStack is = p.getInventory().getItemInMainHand();
            CustomItem ci = customItem(is);
            if (ci != null)
                ItemTrigger.ATTACK.handleDamageByEntity(event, ci, is, p);
        }
        if (event.getEntity() instanceof Player p)
        {
            ItemStack is = p.getInventory().getItemInMainHand();
            CustomItem ci = customItem(is);
            if (ci != null)
                ItemTrigger.HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY.handleDamageByEntity(event, ci, is, p);
            ItemStack off = p.getInventory().getItemInOffHand();
            CustomItem offItem = customItem(off);
            if (offItem != null)
                ItemTrigger.HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY.handleDamageByEntity(event, offItem, off, p);
        }
    }

    @EventHandler
    private void onDeath(EntityDeathEvent event)
    {
        Player p = event.getEntity().getKiller();
        if (p == null)
            return;
        ItemStack is = p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.KILL.handleDeath(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInteractEntity(PlayerInteractEntityEvent event)
    {
        Player p = event.getPlayer();
        ItemStack is = event.getHand() == EquipmentSlot.OFF_HAND ? p.getInventory().getItemInOffHand() : p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.INTERACT_ENTITY.handleInteractEntity(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onDrop(PlayerDropItemEvent event)
    {
        ItemStack is = event.getItemDrop().getItemStack();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.DROP.handleDrop(event, ci, is, event.getPlayer());
    }

    /**
     * Potions and milk are drunk, everything else is eaten.
     */
    @EventHandler(ignoreCancelled = true)
    private void onConsume(PlayerItemConsumeEvent event)
    {
        ItemStack is = event.getItem();
        CustomItem ci = customItem(is);
        if (ci == null)
            return;
        ItemTrigger trigger = is.getType() == Material.POTION || is.getType() == Material.MILK_BUCKET ? ItemTrigger.DRINK : ItemTrigger.EAT;
        trigger.handleConsume(event, ci, is, event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onBowShot(EntityShootBowEvent event)
    {
        if (!(event.getEntity() instanceof Player p))
            return;
        ItemStack is = event.getBow();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.BOW_SHOT.handleBowShot(event, ci, is, p);
    }

    @EventHandler
    private void onItemBreak(PlayerItemBreakEvent event)
    {
        ItemStack is = event.getBrokenItem();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.ITEM_BREAK.handleItemBreak(event, ci, is, event.getPlayer());
    }

    /**
     * The item left gets unheld and the item taken gets held.
     */
    @EventHandler(ignoreCancelled = true)
    private void onItemHeld(PlayerItemHeldEvent event)
    {
        Player p = event.getPlayer();
        ItemStack previous = p.getInventory().getItem(event.getPreviousSlot());
        CustomItem previousItem = customItem(previous);
        if (previousItem != null)
            ItemTrigger.UNHELD.handleItemHeld(event, previousItem, previous, p);
        ItemStack is = p.getInventory().getItem(event.getNewSlot());
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.HELD.handleItemHeld(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onArmorEquip(ArmorEquipEvent event)
    {
        ItemStack is = event.getNewArmorPiece();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.WEAR.handleArmorEquip(event, ci, is, event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onBucketEmpty(PlayerBucketEmptyEvent event)
    {
        Player p = event.getPlayer();
        ItemStack is = p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.BUCKET_EMPTY.handleBucketEmpty(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBucketFill(PlayerBucketFillEvent event)
    {
        Player p = event.getPlayer();
        ItemStack is = p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.BUCKET_FILL.handleBucketFill(event, ci, is, p);
    }

    @EventHandler(ignoreCancelled = true)
    private void onEditBook(PlayerEditBookEvent event)
    {
        Player p = event.getPlayer();
        ItemStack is = p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.BOOK_WRITE.handleEditBook(event, ci, is, p);
    }
}
