package ia.command;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * An action an item runs on one of its triggers. ItemTrigger calls the hook for the event type;
 * each hook by default finds the player of the event and runs execute, and the block hooks go
 * through executeOnBlock. Subclasses override execute and the hooks they treat differently.
 */
public abstract class ItemAction {
    private String id;
    @Nullable
    public String permission;
    private int delay = -1;
    @Nullable
    private FlowStep condition;

    public abstract ActionOutcome execute(Event event, CustomItem ci, ItemStack is, Player player);

    public ActionOutcome executeOnBlock(Event event, @Nullable Block block, CustomItem ci, ItemStack is, Player player) {
        return execute(event, ci, is, player);
    }

    public ItemAction setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public ItemAction setPermission(@Nullable String permission) {
        this.permission = permission;
        return this;
    }

    public boolean hasPermission() {
        return permission != null;
    }

    public ItemAction setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public boolean hasDelay() {
        return delay > 0;
    }

    public long getDelay() {
        return delay;
    }

    public ItemAction setCondition(@Nullable FlowStep condition) {
        this.condition = condition;
        return this;
    }

    @Nullable
    public FlowStep getCondition() {
        return condition;
    }

    ActionOutcome run(Event event, CustomItem ci, ItemStack is, @Nullable Object player) {
        if (player instanceof Player)
            return execute(event, ci, is, (Player) player);
        return ActionOutcome.fail();
    }

    public ActionOutcome onBlockBreak(BlockBreakEvent event, CustomItem ci, ItemStack is) {
        return executeOnBlock(event, event.getBlock(), ci, is, event.getPlayer());
    }

    public ActionOutcome onBlockInteract(PlayerBlockInteractEvent event, CustomItem ci, ItemStack is) {
        return executeOnBlock(event, event.getBlock(), ci, is, event.getPlayer());
    }

    public ActionOutcome onInteract(PlayerInteractEvent event, CustomItem ci, ItemStack is) {
        if (event.getClickedBlock() != null)
            return executeOnBlock(event, event.getClickedBlock(), ci, is, event.getPlayer());
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onEntityDamage(EntityDamageByEntityEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getDamager() instanceof Player ? event.getDamager() : event.getEntity());
    }

    public ActionOutcome onDeath(EntityDeathEvent event, CustomItem ci, ItemStack is) {
        Player killer = event.getEntity().getKiller();
        return run(event, ci, is, killer != null ? killer : event.getEntity());
    }

    public ActionOutcome onInteractEntity(PlayerInteractEntityEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onDrop(PlayerDropItemEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onBowShot(EntityShootBowEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getEntity());
    }

    public ActionOutcome onItemEvent(ItemEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getEntity());
    }

    public ActionOutcome onItemConsume(PlayerItemConsumeEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onFoodLevelChange(FoodLevelChangeEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getEntity());
    }

    public ActionOutcome onEditBook(PlayerEditBookEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onFish(PlayerFishEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onInventoryClick(InventoryClickEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getWhoClicked());
    }

    public ActionOutcome onProjectileLaunch(ProjectileLaunchEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getEntity().getShooter());
    }

    public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getEntity().getShooter());
    }

    public ActionOutcome onItemHeld(PlayerItemHeldEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onInventoryDrag(InventoryDragEvent event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.getWhoClicked());
    }

    public ActionOutcome onPickup(PlayerPickupItemEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onBucketEmpty(PlayerBucketEmptyEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onBucketFill(PlayerBucketFillEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onArmorEquip(ArmorEquipEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onItemBreak(PlayerItemBreakEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onSwapHands(PlayerSwapHandItemsEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onPlayerEvent(PlayerEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.getPlayer());
    }

    public ActionOutcome onPlayerTrigger(PlayerTriggerEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.player);
    }

    public ActionOutcome onPlayerAction(PlayerActionEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.player);
    }

    public ActionOutcome onItemAction(ItemActionEvent event, CustomItem ci, ItemStack is) {
        return execute(event, ci, is, event.player);
    }

    public ActionOutcome onExtraEvent(ExtraEventB event, CustomItem ci, ItemStack is) {
        return run(event, ci, is, event.origin);
    }
}
