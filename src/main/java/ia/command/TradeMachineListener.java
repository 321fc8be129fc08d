/*
 * Opens merchant trade screens for furniture and custom blocks that carry a trade-machine
 * behaviour, and then polices what players take out of them. Three entry points lead here: a
 * right-click on an armor stand, a right-click on a barrier block that resolves the furniture the
 * player is looking at, and a custom-block interaction. Each one checks sneaking, protection and
 * permission, records the player in activeTraders, and opens the trader. The click handler only
 * acts on players in that map. It cancels taking a result whose inputs don't match the recipe's
 * custom-item identity, and otherwise copies the inputs' enchantments onto the result.
 */
package ia.command;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.Plugin;

public class TradeMachineListener implements Lifecycle {
    private final Core core;
    /**
     * Maps each player to the behaviour whose trade screen they opened. It holds both furniture
     * and block trade behaviours as MerchantBehavior. Weak keys let an entry go once its Player is
     * no longer strongly referenced. Entries are also removed explicitly on merchant close and on
     * quit.
     */
    final WeakHashMap<Player, MerchantBehavior> activeTraders = new WeakHashMap<>();

    public TradeMachineListener(Plugin plugin, Core core) {
        this.core = core;
        EventBus.register(this, plugin);
    }

    /**
     * This is true from the moment a trader is opened until a merchant inventory closes or the
     * player quits.
     */
    public boolean isTrading(Player player){
        return this.activeTraders.containsKey(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onEntityInteract(PlayerInteractAtEntityEvent event) {
        if (EmptySlots.isIgnored(event)) {
            return;
        }

        // Sneaking players are ignored, which leaves the click to other handlers.
        if (event.getPlayer().isSneaking()) {
            return;
        }
        if (!(event.getRightClicked() instanceof ArmorStand)) {
            return;
        }
        if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(event)) {
            return;
        }
        // Armor-stand furniture carries its defining item in the helmet slot.
        ItemStack currentItem = ((ArmorStand) event.getRightClicked()).getHelmet();
        if (currentItem == null) {
            return;
        }

        if (!CustomItem.isCustomItem(currentItem)) {
            return;
        }
        CustomItem customItem = Core.getInstance().getCustomItemOrNull(currentItem);
        if(customItem == null){
            return;
        }

        if (!customItem.behaviours.hasBehaviour("furniture_trade_machine")) {
            return;
        }
        // The event is cancelled before the permission check, so a player without permission still
        // has the click consumed and nothing opens.
        event.setCancelled(true);
        FurnitureTradeMachineBehaviour trader = (FurnitureTradeMachineBehaviour) customItem.behaviours.getBehaviour("furniture_trade_machine");
        if (!Permissions.hasPermission(event.getPlayer(), trader.getPermission())) {
            return;
        }
        // The player is recorded before opening so that onInventoryClick recognises this session.
        this.activeTraders.put(event.getPlayer(), trader);
        trader.open(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onBlockInteract(PlayerInteractEvent event) {
        if (EmptySlots.isIgnored(event)) {
            return;
        }

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        if (event.getPlayer().isSneaking()) {
            return;
        }

        // This respects an earlier handler's denial of block use.
        if (event.useInteractedBlock() == Event.Result.DENY) {
            return;
        }

        // Only clicks on a barrier block go on; the furniture itself is then found from the entity
        // the player is targeting.
        if(event.getClickedBlock().getType() != Material.BARRIER) {
            return;
        }

        Entity lookedAtEntity = CustomEntity2.getTargetedFurniture(event.getPlayer());
        if(lookedAtEntity == null) {
            return;
        }
        if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(event.getPlayer(), lookedAtEntity, event.isCancelled())) {
            return;
        }
        ItemStack currentItem;
        // Furniture can be an armor stand (helmet), an item frame (framed item), or any other
        // entity, which is treated as an ItemDisplay and read from its item stack.
        if(lookedAtEntity instanceof ArmorStand) {
            currentItem = ((ArmorStand) lookedAtEntity).getHelmet();
        } else if (lookedAtEntity instanceof ItemFrame){
            currentItem = ((ItemFrame) lookedAtEntity).getItem();
        } else {
            currentItem = ((ItemDisplay) lookedAtEntity).getItemStack();
        }

        if (!CustomItem.isCustomItem(currentItem)) {
            return;
        }

        CustomItem customItem = core.getCustomItemOrNull(currentItem);

        if (!customItem.behaviours.hasBehaviour("furniture_trade_machine")) {
            return;
        }

        event.setCancelled(true);
        FurnitureTradeMachineBehaviour trader = (FurnitureTradeMachineBehaviour) customItem.behaviours.getBehaviour("furniture_trade_machine");
        if (!Permissions.hasPermission(event.getPlayer(), trader.getPermission())) {
            return;
        }

        this.activeTraders.put(event.getPlayer(), trader);
        trader.open(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onCustomBlockInteract(CustomBlockInteractEvent event) {
        if(event.getPlayer().isSneaking()){
            return;
        }
        // The click is ignored while the block placement listener reports this player as cooling
        // down.
        if (this.core.blockPlacementListener.isCoolingDown(event.getPlayer())) {
            return;
        }
        // getBehaviour yields null when the block has no trade-machine behaviour, which ends the
        // handler.
        BlockTradeMachine trader = (BlockTradeMachine) event.internal.behaviours.getBehaviour("block_trade_machine");
        if(trader == null){
            return;
        }
        if (!ProtectionPlugins.canInteract_tradeMachineBlock(event)) {
            return;
        }
        if(!Permissions.hasPermission(event.getPlayer(), trader.getPermission())){
            return;
        }
        this.activeTraders.put(event.getPlayer(), trader);
        trader.open(event.getPlayer());
    }

    @EventHandler
    void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getType() != InventoryType.MERCHANT) {
            return;
        }
        // Only closing a merchant-type inventory ends a session; closing other inventories leaves
        // the entry in place.
        this.activeTraders.remove(event.getPlayer());
    }

    @EventHandler
    void onPlayerQuit(PlayerQuitEvent event) {
        this.activeTraders.remove(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getType() != InventoryType.MERCHANT) {
            return;
        }
        // Only trade screens opened by this listener are policed; vanilla villager trades pass
        // through.
        if (!this.activeTraders.containsKey((Player) event.getWhoClicked())) {
            return;
        }

        // In a merchant inventory, slots 0 and 1 are the two inputs and slot 2 is the result, so
        // only clicks on the result are checked.
        if (event.getSlot() != 2) {
            return;
        }

        ItemStack afterProduct = event.getInventory().getStorageContents()[2];
        if (afterProduct == null) {
            return;
        }

        ItemStack firstItem = event.getInventory().getStorageContents()[0];
        ItemStack secondItem = event.getInventory().getStorageContents()[1];
        // The helper returns true on a mismatch. Cancelling the click then stops the player from
        // taking the result.
        if (this.hasMatchingIngredients(event, firstItem, secondItem)) {
            event.setCancelled(true);
            return;
        }

        // Enchantments from the first input are added to the result, then those from the second
        // input, and the resulting stack is written back into slot 2.
        ItemStack product = this.copyEnchantments(secondItem, this.copyEnchantments(firstItem, afterProduct));
        event.getInventory().setItem(2, product);
    }

    /**
     * Returns true when the inputs fail the selected recipe. For a one-ingredient recipe, slot 0
     * is checked when filled and slot 1 otherwise. For example, an empty slot 0 with a vanilla
     * diamond in slot 1 against a vanilla diamond ingredient passes. For a two-ingredient recipe,
     * slot 0 is checked against ingredient 0 and slot 1 against ingredient 1.
     */
    private boolean hasMatchingIngredients(InventoryClickEvent event, ItemStack firstItem, ItemStack secondIndex) {
        MerchantRecipe recipe = ((MerchantInventory) event.getInventory()).getSelectedRecipe();
        CustomItemData firstItemIngredient = new CustomItemData((ItemStack) recipe.getIngredients().get(0));

        if (recipe.getIngredients().size() == 1) {
            if (firstItem != null) {
                if (!this.matchesIngredient(firstItem, firstItemIngredient)) {
                    return true;
                }
            } else if (secondIndex != null && !this.matchesIngredient(secondIndex, firstItemIngredient)) {
                return true;
            }
        } else {
            if (!this.matchesIngredient(firstItem, firstItemIngredient)) {
                return true;
            }

            CustomItemData secondItemIngredient = new CustomItemData((ItemStack) recipe.getIngredients().get(1));
            if (!this.matchesIngredient(secondIndex, secondItemIngredient)) {
                return true;
            }
        }

        return false;
    }

    /**
     * If the ingredient carries ItemsAdder data, the stack must be that same item. If it carries
     * none, the stack must not be a custom item, so a custom item made from the same material
     * cannot stand in for a vanilla ingredient.
     */
    private boolean matchesIngredient(ItemStack itemStack, CustomItemData ingredient) {
        if (ingredient.hasItemsAdderData() && !ingredient.isSameItem(itemStack)) {
            return false;
        } else {
            return ingredient.hasItemsAdderData() || !CustomItem.isCustomItem(itemStack);
        }
    }

    /**
     * Changes and returns `to`. A null or AIR `from` leaves it unchanged, as does a custom result
     * that blocks all enchantments. Otherwise each enchantment of `from` is added except those in
     * the result's blocked list. Bukkit's addEnchantment throws IllegalArgumentException when an
     * enchantment cannot apply to the item or its level is out of range.
     */
    ItemStack copyEnchantments(ItemStack from, ItemStack to) {
        if (from != null && from.getType() != Material.AIR) {
            CustomItem customItem = Core.getInstance().getCustomItemOrNull(to);
            if (customItem != null && customItem.isBlockAllEnchants()) {
                return to;
            } else {
                for (Map.Entry<Enchantment, Integer> entry : from.getEnchantments().entrySet()) {
                    if (customItem != null && customItem.getBlockedEnchants() != null && customItem.getBlockedEnchants().contains(entry.getKey())) {
                        continue;
                    }
                    to.addEnchantment(entry.getKey(), entry.getValue());
                }

                return to;
            }
        } else {
            return to;
        }
    }
}
