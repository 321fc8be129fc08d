/*
 * Refreshes the mainhand attack-damage lore on items that gain enchantments through an enchanting
 * table, or through an anvil with an enchanted book. Table enchanting acts only when Sharpness is
 * among the enchantments added. The anvil preview refreshes the result for custom items when
 * Config.fixAttackDamageAsLore is set, and taking the result refreshes it again when the book
 * stores Sharpness. Custom items with attack-damage lore turned off are skipped by the table and
 * click handlers, while items unknown to the registry still pass those two.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;

public class SharpnessAnvilListener implements Lifecycle {
   final Plugin plugin;
   final Core registry;

   public SharpnessAnvilListener(Plugin plugin, Core registry) {
      this.plugin = plugin;
      this.registry = registry;
      EventBus.register(this, plugin);
   }

   @EventHandler(
      priority = EventPriority.MONITOR,
      ignoreCancelled = true
   )
   private void onEnchantItem(EnchantItemEvent event) {
      if (!event.getEnchantsToAdd().containsKey(Enchantment.SHARPNESS)) {
         return;
      }

      CustomItem customItem = this.registry.getCustomItemOrNull(event.getItem());
      if (customItem != null && !customItem.isAttackDamageLoreEnabled()) {
         return;
      }

      // The enchantments are applied to the item here so that the lore refresh already sees the
      // new Sharpness level; the stack is then put back into table slot 0.
      event.getEnchantsToAdd().forEach((enchantment, level) -> {
         event.getItem().addEnchantment(enchantment, level);
      });
      CustomItem.refreshAttackDamageLore(event.getItem(), EquipSlot.MAINHAND);
      event.getInventory().setItem(0, event.getItem());
   }

   @EventHandler(
      ignoreCancelled = true
   )
   private void onAnvilClick(InventoryClickEvent event) {
      // Slot 2 is the anvil's result slot, and only take clicks on it are handled, only while the
      // lore option is on.
      if (Config.fixAttackDamageAsLore && event.getInventory().getType() == InventoryType.ANVIL && EmptySlots.isItemTakeClick(event) && event.getSlot() == 2 && event.getInventory() instanceof AnvilInventory) {
         AnvilInventory inventory = (AnvilInventory)event.getInventory();
         ItemStack result = inventory.getItem(2);
         if (result == null) {
            return;
         }

         ItemStack secondItem = inventory.getItem(1);
         if (secondItem != null && secondItem.getType() != Material.AIR) {
            if (secondItem.getType() != Material.ENCHANTED_BOOK) {
               return;
            }

            CustomItem customItem = this.registry.getCustomItemOrNull(result);
            if (customItem != null && !customItem.isAttackDamageLoreEnabled()) {
               return;
            }

            // Sharpness is read from the book's stored enchantments, which is where enchanted
            // books keep them.
            EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta)secondItem.getItemMeta();
            if (bookMeta.getStoredEnchants().containsKey(Enchantment.SHARPNESS)) {
               CustomItem.refreshAttackDamageLore(result, EquipSlot.MAINHAND);
            }
         }
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   private void onPrepareAnvil(PrepareAnvilEvent event) {
      AnvilInventory inventory = event.getInventory();
      ItemStack firstItem = inventory.getItem(0);
      ItemStack secondItem = inventory.getItem(1);
      if (secondItem != null && secondItem.getType() != Material.AIR) {
         if (secondItem.getType() != Material.ENCHANTED_BOOK) {
            return;
         }

         CustomItem customItem = this.registry.getCustomItemOrNull(firstItem);
         if (customItem == null) {
            return;
         }

         ItemStack result = event.getResult();
         if (result == null) {
            return;
         }

         if (Config.fixAttackDamageAsLore) {
            CustomItem.refreshAttackDamageLore(result, EquipSlot.MAINHAND);
         }

         // Setting the result again pushes the stack with refreshed lore back into the anvil
         // preview.
         event.setResult(result);
      }
   }
}
