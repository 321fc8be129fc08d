package ia.command;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;
import dev.lone.itemsadder.Main;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrowableProjectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.FixedMetadataValue;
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
        boolean right = action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;
        String side = (right ? "RIGHT" : "LEFT") + (p.isSneaking() ? "_SHIFT" : "");
        String hand = event.getHand() == EquipmentSlot.OFF_HAND ? "OFFHAND_" : "MAINHAND_";
        ItemTrigger.valueOf("INTERACT_" + side).handleInteract(event, ci, is, p);
        ItemTrigger.valueOf("INTERACT_" + hand + side).handleInteract(event, ci, is, p);
        if (!right)
            return;
        if (is.getType() == Material.WRITTEN_BOOK)
            ItemTrigger.BOOK_READ.handlePlayerEvent(event, ci, is, p);
        if (ci.behaviours.hasBehaviour("hat"))
            wearHat(event, is, p);
        if (ci.behaviours.getBehaviour("gun") instanceof GunBehaviour gun)
            shoot(event, ci, is, p, gun);
    }

    /**
     * A right click puts one hat of the stack on an empty head.
     */
    private static void wearHat(PlayerInteractEvent event, ItemStack is, Player p)
    {
        PlayerInventory inventory = p.getInventory();
        if (!EmptySlots.isEmpty(inventory.getItem(EquipmentSlot.HEAD)))
            return;
        ItemStack hat = is.clone();
        hat.setAmount(1);
        inventory.setItem(EquipmentSlot.HEAD, hat);
        EmptySlots.decrementAmount(is);
        event.setCancelled(true);
    }

    /**
     * A right click shoots one projectile item of the gun from the player's inventory (gun_shot,
     * through ItemEvent), or runs gun_no_ammo when the player has none.
     */
    private static void shoot(PlayerInteractEvent event, CustomItem ci, ItemStack is, Player p, GunBehaviour gun)
    {
        event.setCancelled(true);
        for (ItemStack ammo : p.getInventory().getContents())
        {
            CustomItem ammoItem = customItem(ammo);
            if (ammoItem == null || !ammoItem.getNamespacedID().equals(gun.projectile.getNamespacedID()))
                continue;
            ItemStack bullet = ammo.clone();
            bullet.setAmount(1);
            Snowball projectile = p.launchProjectile(Snowball.class);
            projectile.setItem(bullet);
            projectile.setMetadata("playerName", new FixedMetadataValue(Main.getInstance(), p.getName()));
            ItemEvent shot = new ItemEvent(p, is, bullet, projectile, event.getHand(), 1f, false);
            EventBus.callEvent(shot);
            if (shot.isCancelled())
                projectile.remove();
            else
                EmptySlots.decrementAmount(ammo);
            return;
        }
        ItemTrigger.GUN_NO_AMMO.handleInteract(event, ci, is, p);
    }

    /**
     * A gun's shot: the previous item is the gun, the new item the projectile item it shot.
     */
    @EventHandler(ignoreCancelled = true)
    private void onGunShot(ItemEvent event)
    {
        ItemStack is = event.getPreviousItem();
        CustomItem ci = customItem(is);
        if (ci != null && event.getEntity() instanceof Player p)
            ItemTrigger.GUN_SHOT.handleItemEvent(event, ci, is, p);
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
     * holding_item(_offhand).player_damaged_by_entity, the armour worn
     * equipped_armor_item.player_damaged_by_entity.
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
            for (ItemStack armor : p.getInventory().getArmorContents())
            {
                CustomItem armorItem = customItem(armor);
                if (armorItem != null)
                    ItemTrigger.EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY.handleDamageByEntity(event, armorItem, armor, p);
            }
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

    /**
     * item_frame.put_item runs for the custom item a player puts into an empty item frame (flag true),
     * item_frame.remove_item for the one a player knocks out of a frame (flag false). Furniture frames have their
     * own placed_furniture triggers.
     */
    @EventHandler(ignoreCancelled = true)
    private void onItemFramePut(PlayerInteractEntityEvent event)
    {
        if (!(event.getRightClicked() instanceof ItemFrame frame) || CustomEntity2.isPlaceable(frame) || !EmptySlots.isEmpty(frame.getItem()))
            return;
        Player p = event.getPlayer();
        ItemStack is = event.getHand() == EquipmentSlot.OFF_HAND ? p.getInventory().getItemInOffHand() : p.getInventory().getItemInMainHand();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.ITEM_FRAME_PUT_ITEM.handleItemActionEvent(ItemActionEvent.create(p, frame, true, event.getHand()), ci, is);
    }

    @EventHandler(ignoreCancelled = true)
    private void onItemFrameRemove(EntityDamageByEntityEvent event)
    {
        if (!(event.getDamager() instanceof Player p) || !(event.getEntity() instanceof ItemFrame frame) || CustomEntity2.isPlaceable(frame))
            return;
        ItemStack is = frame.getItem();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.ITEM_FRAME_REMOVE_ITEM.handleItemActionEvent(ItemActionEvent.create(p, frame, false, EquipmentSlot.HAND), ci, is);
    }

    /**
     * armor_stand.put_item runs for the custom item the player gives the stand, armor_stand.remove_item for the one
     * taken from it, with the stand's slot. Furniture and vehicle stands have their own triggers.
     */
    @EventHandler(ignoreCancelled = true)
    private void onArmorStandManipulate(PlayerArmorStandManipulateEvent event)
    {
        if (CustomEntity2.isPlaceable(event.getRightClicked()))
            return;
        Player p = event.getPlayer();
        ItemStack put = event.getPlayerItem();
        CustomItem putItem = customItem(put);
        if (putItem != null)
            ItemTrigger.ARMOR_STAND_PUT_ITEM.handleItemActionEvent(ItemActionEvent.create(p, event.getRightClicked(), true, event.getSlot()), putItem, put);
        ItemStack taken = event.getArmorStandItem();
        CustomItem takenItem = customItem(taken);
        if (takenItem != null)
            ItemTrigger.ARMOR_STAND_REMOVE_ITEM.handleItemActionEvent(ItemActionEvent.create(p, event.getRightClicked(), false, event.getSlot()), takenItem, taken);
    }

    /**
     * Items with keep_on_death stay in their owner's inventory instead of dropping.
     */
    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event)
    {
        for (Iterator<ItemStack> drops = event.getDrops().iterator(); drops.hasNext(); )
        {
            ItemStack drop = drops.next();
            CustomItem ci = customItem(drop);
            if (ci != null && ci.behaviours.hasBehaviour("keep_on_death"))
            {
                drops.remove();
                event.getItemsToKeep().add(drop);
            }
        }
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
    private void onPickup(PlayerPickupItemEvent event)
    {
        ItemStack is = event.getItem().getItemStack();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.PICKUP.handlePickup(event, ci, is, event.getPlayer());
    }

    /**
     * The custom rod in the main hand, else in the off hand, gets the trigger of the fishing state.
     */
    @EventHandler(ignoreCancelled = true)
    private void onFish(PlayerFishEvent event)
    {
        ItemTrigger trigger = switch (event.getState())
        {
            case FISHING -> ItemTrigger.FISHING_START;
            case CAUGHT_FISH, CAUGHT_ENTITY -> ItemTrigger.FISHING_CAUGHT;
            case FAILED_ATTEMPT -> ItemTrigger.FISHING_FAILED;
            case REEL_IN -> ItemTrigger.FISHING_CANCEL;
            case BITE -> ItemTrigger.FISHING_BITE;
            case IN_GROUND -> ItemTrigger.FISHING_IN_GROUND;
            default -> null;
        };
        Player p = event.getPlayer();
        ItemStack is = p.getInventory().getItemInMainHand();
        if (customItem(is) == null)
            is = p.getInventory().getItemInOffHand();
        CustomItem ci = customItem(is);
        if (ci != null && trigger != null)
            trigger.handleFish(event, ci, is, p);
    }

    /**
     * The item going to the off hand gets unheld and held_offhand, the one coming to the main
     * hand unheld_offhand and held.
     */
    @EventHandler(ignoreCancelled = true)
    private void onSwapHands(PlayerSwapHandItemsEvent event)
    {
        Player p = event.getPlayer();
        ItemStack toOffHand = event.getOffHandItem();
        CustomItem offItem = customItem(toOffHand);
        if (offItem != null)
        {
            ItemTrigger.UNHELD.handleSwapHands(event, offItem, toOffHand, p);
            ItemTrigger.HELD_OFFHAND.handleSwapHands(event, offItem, toOffHand, p);
        }
        ItemStack toMainHand = event.getMainHandItem();
        CustomItem mainItem = customItem(toMainHand);
        if (mainItem != null)
        {
            ItemTrigger.UNHELD_OFFHAND.handleSwapHands(event, mainItem, toMainHand, p);
            ItemTrigger.HELD.handleSwapHands(event, mainItem, toMainHand, p);
        }
    }

    /**
     * A click on a hand's slot of the player's own inventory: the item taken from it gets
     * unheld(_offhand), the item on the cursor held(_offhand).
     */
    @EventHandler(ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event)
    {
        if (!(event.getWhoClicked() instanceof Player p) || !(event.getClickedInventory() instanceof PlayerInventory inventory))
            return;
        boolean offHand = event.getSlot() == 40;
        if (!offHand && event.getSlot() != inventory.getHeldItemSlot())
            return;
        ItemStack taken = event.getCurrentItem();
        CustomItem takenItem = customItem(taken);
        if (takenItem != null)
            (offHand ? ItemTrigger.UNHELD_OFFHAND : ItemTrigger.UNHELD).handleInventoryClick(event, takenItem, taken, p);
        ItemStack put = event.getCursor();
        CustomItem putItem = customItem(put);
        if (putItem != null)
            (offHand ? ItemTrigger.HELD_OFFHAND : ItemTrigger.HELD).handleInventoryClick(event, putItem, put, p);
    }

    /**
     * An item dragged onto a hand's slot of the player's own inventory gets held(_offhand).
     */
    @EventHandler(ignoreCancelled = true)
    private void onInventoryDrag(InventoryDragEvent event)
    {
        if (!(event.getWhoClicked() instanceof Player p))
            return;
        for (Map.Entry<Integer, ItemStack> e : event.getNewItems().entrySet())
        {
            if (!(event.getView().getInventory(e.getKey()) instanceof PlayerInventory inventory))
                continue;
            int slot = event.getView().convertSlot(e.getKey());
            CustomItem ci = customItem(e.getValue());
            if (ci != null && (slot == 40 || slot == inventory.getHeldItemSlot()))
                (slot == 40 ? ItemTrigger.HELD_OFFHAND : ItemTrigger.HELD).handleInventoryDrag(event, ci, e.getValue(), p);
        }
    }

    /**
     * A thrown custom item (snowball, egg...) gets item_throw.
     */
    @EventHandler(ignoreCancelled = true)
    private void onProjectileLaunch(ProjectileLaunchEvent event)
    {
        if (!(event.getEntity() instanceof ThrowableProjectile thrown) || !(thrown.getShooter() instanceof Player p))
            return;
        ItemStack is = thrown.getItem();
        CustomItem ci = customItem(is);
        if (ci != null)
            ItemTrigger.ITEM_THROW.handleProjectileLaunch(event, ci, is, p);
    }

    /**
     * A thrown custom item gets item_hit_entity when it hits an entity, else item_hit_ground.
     */
    @EventHandler
    private void onProjectileHit(ProjectileHitEvent event)
    {
        if (!(event.getEntity() instanceof ThrowableProjectile thrown) || !(thrown.getShooter() instanceof Player p))
            return;
        ItemStack is = thrown.getItem();
        CustomItem ci = customItem(is);
        if (ci != null)
            (event.getHitEntity() != null ? ItemTrigger.ITEM_HIT_ENTITY : ItemTrigger.ITEM_HIT_GROUND).handleProjectileHit(event, ci, is, p);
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

    /**
     * The piece taken off gets unwear, the piece put on wear.
     */
    @EventHandler(ignoreCancelled = true)
    private void onArmorEquip(ArmorEquipEvent event)
    {
        ItemStack old = event.getOldArmorPiece();
        CustomItem oldItem = customItem(old);
        if (oldItem != null)
            ItemTrigger.UNWEAR.handleArmorEquip(event, oldItem, old, event.getPlayer());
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
