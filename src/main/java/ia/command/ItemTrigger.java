/*
 * Enumerates the item events that can fire configured actions, each with a text form that toString
 * returns in place of the constant name. getEquipmentSlot maps the held and wear triggers to an
 * equipment slot and gives null for the rest. Every handle method takes one event type and hands a
 * player, this constant and a callback to CustomItem.runActions. The callback forwards the event,
 * ci and the stack to the matching on method of whatever ia runActions supplies.
 */
package ia.command;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;
import dev.lone.LoneLibs.armorequip.ArmorType;

import org.bukkit.entity.Player;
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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public enum ItemTrigger {

    BLOCK_BREAK("block_break"),
    ATTACK("attack"),
    KILL("kill"),
    INTERACT_ENTITY("interact.entity"),
    INTERACT_LEFT("interact.left"),
    INTERACT_LEFT_SHIFT("interact.left_shift"),
    INTERACT_RIGHT("interact.right"),
    INTERACT_RIGHT_SHIFT("interact.right_shift"),
    INTERACT_MAINHAND_LEFT("interact_mainhand.left"),
    INTERACT_MAINHAND_LEFT_SHIFT("interact_mainhand.left_shift"),
    INTERACT_MAINHAND_RIGHT("interact_mainhand.right"),
    INTERACT_MAINHAND_RIGHT_SHIFT("interact_mainhand.right_shift"),
    INTERACT_OFFHAND_LEFT("interact_offhand.left"),
    INTERACT_OFFHAND_LEFT_SHIFT("interact_offhand.left_shift"),
    INTERACT_OFFHAND_RIGHT("interact_offhand.right"),
    INTERACT_OFFHAND_RIGHT_SHIFT("interact_offhand.right_shift"),
    DROP("drop"),
    PICKUP("pickup"),
    EAT("eat"),
    DRINK("drink"),
    BOW_SHOT("bow_shot"),
    GUN_SHOT("gun_shot"),
    GUN_NO_AMMO("gun_no_ammo"),
    GUN_RELOAD("gun_reload"),
    BOOK_WRITE("book_write"),
    BOOK_READ("book_read"),
    FISHING_START("fishing_start"),
    FISHING_CAUGHT("fishing_caught"),
    FISHING_FAILED("fishing_failed"),
    FISHING_CANCEL("fishing_cancel"),
    FISHING_BITE("fishing_bite"),
    FISHING_IN_GROUND("fishing_in_ground"),
    WEAR("wear"),
    UNWEAR("unwear"),
    HELD("held"),
    UNHELD("unheld"),
    HELD_OFFHAND("held_offhand"),
    UNHELD_OFFHAND("unheld_offhand"),
    ITEM_THROW("item_throw"),
    ITEM_HIT_GROUND("item_hit_ground"),
    ITEM_HIT_ENTITY("item_hit_entity"),
    ITEM_BREAK("item_break"),
    PLACED_BLOCK_INTERACT("placed_block.interact"),
    PLACED_BLOCK_BREAK("placed_block.break"),
    PLACED_FURNITURE_INTERACT("placed_furniture.interact"),
    PLACED_FURNITURE_BREAK("placed_furniture.break"),
    /**
     * Deprecated constants still hold their place in declaration order, so removing them would
     * shift ordinal() and compareTo results for every later constant, starting with
     * ITEM_FRAME_PUT_ITEM.
     */
    @Deprecated()
    PLACED_ARMORSTAND_INTERACT("placed_armorstand.interact"),
    @Deprecated()
    PLACED_ARMORSTAND_BREAK("placed_armorstand.break"),
    @Deprecated()
    PLACED_ITEMFRAME_INTERACT("placed_itemframe.interact"),
    @Deprecated()
    PLACED_ITEMFRAME_BREAK("placed_itemframe.break"),
    ITEM_FRAME_PUT_ITEM("item_frame.put_item"),
    ITEM_FRAME_REMOVE_ITEM("item_frame.remove_item"),
    ARMOR_STAND_PUT_ITEM("armor_stand.put_item"),
    ARMOR_STAND_REMOVE_ITEM("armor_stand.remove_item"),
    HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY("holding_item.player_damaged_by_entity"),
    HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY("holding_item_offhand.player_damaged_by_entity"),
    EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY("equipped_armor_item.player_damaged_by_entity"),
    BUCKET_EMPTY("bucket_empty"),
    BUCKET_FILL("bucket_fill"),
    ;


    /**
     * Several constants share a prefix before the dot, as in "interact_mainhand.left" and
     * "interact_mainhand.right", and differ only after it.
     */
    private final String text;

    ItemTrigger(String text) {
        this.text = text;
    }

    /**
     * Because toString returns text, concatenation or logging shows "block_break" rather than
     * BLOCK_BREAK; code that needs the constant name must call name().
     */
    @Override
    public String toString() {
        return text;
    }

    @Nullable
    public static EquipmentSlot getEquipmentSlot(ItemStack itemInCursor, ItemTrigger trigger) {
        return switch (trigger) {
            case HELD, UNHELD -> EquipmentSlot.HAND;
            case HELD_OFFHAND, UNHELD_OFFHAND -> EquipmentSlot.OFF_HAND;
            case WEAR, UNWEAR -> {
                // A boots stack under WEAR yields FEET, while a stack ArmorType.matchType cannot
                // classify (null) falls back to HEAD rather than null.
                var at = ArmorType.matchType(itemInCursor);
                // The inner switch expression has no default, so it compiles only while it names
                // every ArmorType constant.
                yield at == null ? EquipmentSlot.HEAD : switch (at) {
                    case HELMET -> EquipmentSlot.HEAD;
                    case CHESTPLATE -> EquipmentSlot.CHEST;
                    case LEGGINGS -> EquipmentSlot.LEGS;
                    case BOOTS -> EquipmentSlot.FEET;
                };
            }
            default -> null;
        };
    }

    /**
     * The trigger handed to runActions is the constant this method is invoked on, not one derived
     * from the event type, so the caller decides which trigger the event counts as. The event
     * reaches onBlockBreak as the same object, not a copy.
     */
    public void handleBlockBreak(BlockBreakEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onBlockBreak(event, ci, is));
    }

    /**
     * Despite its name, this takes a PlayerBlockInteractEvent and forwards it to onBlockInteract.
     */
    public void handleCustomEvent(PlayerBlockInteractEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onBlockInteract(event, ci, is));
    }

    /**
     * The method does not inspect hand, click or sneaking itself; any interact constant reaches
     * the same onInteract call, and only the receiver constant differs.
     */
    public void handleInteract(PlayerInteractEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onInteract(event, ci, is));
    }

    /**
     * p is passed separately because neither the damager nor the victim of an entity-on-entity
     * damage event has to be a player.
     */
    public void handleDamageByEntity(EntityDamageByEntityEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onEntityDamage(event, ci, is));
    }

    /**
     * The dying entity need not be a player, so p, not the event, supplies the player given to
     * runActions.
     */
    public void handleDeath(EntityDeathEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onDeath(event, ci, is));
    }

    public void handleInteractEntity(PlayerInteractEntityEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onInteractEntity(event, ci, is));
    }

    public void handleDrop(PlayerDropItemEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onDrop(event, ci, is));
    }

    public void handleBowShot(EntityShootBowEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onBowShot(event, ci, is));
    }

    public void handleItemEvent(ItemEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onItemEvent(event, ci, is));
    }

    public void handleConsume(PlayerItemConsumeEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onItemConsume(event, ci, is));
    }

    /**
     * FoodLevelChangeEvent reports any change to a food level, so this route is not limited to
     * eating, unlike the consume handler above.
     */
    public void handleFoodLevel(FoodLevelChangeEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onFoodLevelChange(event, ci, is));
    }

    public void handleEditBook(PlayerEditBookEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onEditBook(event, ci, is));
    }

    public void handleFish(PlayerFishEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onFish(event, ci, is));
    }


    public void handleInventoryClick(InventoryClickEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onInventoryClick(event, ci, is));
    }

    public void handleProjectileLaunch(ProjectileLaunchEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onProjectileLaunch(event, ci, is));
    }

    public void handleProjectileHit(ProjectileHitEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onProjectileHit(event, ci, is));
    }

    public void handleItemHeld(PlayerItemHeldEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onItemHeld(event, ci, is));
    }

    public void handleInventoryDrag(InventoryDragEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onInventoryDrag(event, ci, is));
    }

    public void handlePickup(PlayerPickupItemEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onPickup(event, ci, is));
    }

    public void handleBucketEmpty(PlayerBucketEmptyEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onBucketEmpty(event, ci, is));
    }

    public void handleBucketFill(PlayerBucketFillEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onBucketFill(event, ci, is));
    }

    /**
     * ArmorEquipEvent comes from the LoneLibs armorequip package, the same package whose ArmorType
     * getEquipmentSlot uses to pick a slot for WEAR and UNWEAR.
     */
    public void handleArmorEquip(ArmorEquipEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onArmorEquip(event, ci, is));
    }

    public void handleItemBreak(PlayerItemBreakEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onItemBreak(event, ci, is));
    }

    public void handleSwapHands(PlayerSwapHandItemsEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onSwapHands(event, ci, is));
    }

    /**
     * This accepts any PlayerEvent, so onPlayerEvent sees only the base type and has to test the
     * concrete subclass itself before reading subtype data.
     */
    public void handlePlayerEvent(PlayerEvent event, CustomItem ci, ItemStack is, Player p) {
        ci.runActions(p, this, ia -> ia.onPlayerEvent(event, ci, is));
    }

    /**
     * The last three handlers take no Player parameter; event.player is what runActions receives,
     * so the event alone decides the player.
     */
    public void handlePlayerTriggerEvent(PlayerTriggerEvent event, CustomItem ci, ItemStack is) {
        ci.runActions(event.player, this, ia -> ia.onPlayerTrigger(event, ci, is));
    }
    public void handlePlayerActionEvent(PlayerActionEvent event, CustomItem ci, ItemStack is) {
        ci.runActions(event.player, this, ia -> ia.onPlayerAction(event, ci, is));
    }
    public void handleItemActionEvent(ItemActionEvent event, CustomItem ci, ItemStack is) {
        ci.runActions(event.player, this, ia -> ia.onItemAction(event, ci, is));
    }
}
