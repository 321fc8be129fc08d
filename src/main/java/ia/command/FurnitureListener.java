package ia.command;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Places a furniture item (behaviours.furniture) against the block face a player right-clicks,
 * seats a player who right-clicks placed furniture that has behaviours.furniture_sit, and takes
 * placed furniture down when a player hits it, dropping its item unless cancel_drop is set or the
 * player is in creative mode.
 */
public class FurnitureListener extends PlacementRules {

    public FurnitureListener(Plugin plugin, Core core) {
        EventBus.register(this, plugin);
        core.regionHandler.addBinding(new EventRegistration<>(PlayerInteractEvent.class, this::onPlayerInteract));
    }

    @CustomItemHandler
    void onPlayerInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack) {
        FurnitureEntity furniture = (FurnitureEntity) customItem.behaviours.getBehaviour(FurnitureEntity.KEY);
        if (furniture == null || event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null)
            return;
        event.setCancelled(true);
        Block block = event.getClickedBlock().getRelative(event.getBlockFace());
        if (BlockPermissions.isDenied(event.getPlayer(), block))
            return;
        furniture.place(itemStack, block, event.getHand(), event.getPlayer(), this, event.getBlockFace());
    }

    @EventHandler(ignoreCancelled = true)
    void onFurnitureUse(PlayerInteractAtEntityEvent event) {
        Entity entity = event.getRightClicked();
        if (EmptySlots.isIgnored(event) || !FurnitureEntity.isFurniture(entity) || SitManager.getInstance().isSitting(event.getPlayer()))
            return;
        CustomItem item = Core.getInstance().getItem(entity.getPersistentDataContainer().get(CustomEntity2.entityItemKey, PersistentDataType.STRING));
        if (item == null || !(item.behaviours.getBehaviour(SittableFurniture.SIT_KEY) instanceof SittableFurniture seat))
            return;
        event.setCancelled(true);
        // isDismountable holds the opposite_direction setting (see ItemBehaviours).
        SitManager.getInstance().sitPlayer(event.getPlayer(), entity, null, seat.getSeatHeight(), false, false, false, seat.isDismountable());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    void onFurnitureHit(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();
        // the plugin's own permission probes (BlockPermissions.canDamage) are no hits
        if (event.getClass() != EntityDamageByEntityEvent.class || !(event.getDamager() instanceof Player player) || !FurnitureEntity.isFurniture(entity))
            return;
        event.setCancelled(true);
        FurnitureEntity furniture = (FurnitureEntity) CustomEntity2.findPlaceable(entity, FurnitureEntity.KEY);
        if (furniture == null || BlockPermissions.isDenied(player, entity.getLocation().getBlock()))
            return;
        ItemStack item = CustomEntity2.getFurnitureItem(entity);
        furniture.clearBarriers(entity, player);
        BlockHelper.clearBreakStage(entity.getLocation().getBlock());
        SitManager.getInstance().onSeatEntityRemoved(entity);
        entity.remove();
        // isFixed holds the cancel_drop setting (see ItemBehaviours).
        if (player.getGameMode() != GameMode.CREATIVE && !furniture.isFixed() && item != null)
            entity.getWorld().dropItemNaturally(entity.getLocation(), item);
    }
}
