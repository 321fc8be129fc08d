/*
 * Applies each custom item's enchantment restrictions at three points: enchanting-table offers,
 * the enchantments actually applied, and anvil results. Each handler looks up the custom item
 * through the registry and ignores stacks it does not recognize. Apart from the block-all check on
 * table offers, each handler also stops when the item's blocked list is null. All handlers run at
 * LOWEST priority, so later listeners see the adjusted offers, maps and results. The constructor
 * registers the instance with EventBus, so building one is what activates it.
 */
package ia.command;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class EnchantAnvilListener implements Lifecycle {
   final Core registry;

   public EnchantAnvilListener(Plugin plugin, Core registry) {
      this.registry = registry;
      EventBus.register(this, plugin);
   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   private void onPrepareEnchant(PrepareItemEnchantEvent event) {
      CustomItem customItem = this.registry.getCustomItemOrNull(event.getItem());
      if (customItem == null) {
         return;
      }

      // Block-all items get no table offers at all, and this check runs before the blocked list is
      // read.
      if (customItem.isBlockAllEnchants()) {
         event.setCancelled(true);
      } else {
         ArrayList blockedEnchants = customItem.getBlockedEnchants();
         if (blockedEnchants == null) {
            return;
         }

         // Blocked offers are replaced by the first allowed offer seen so far.
         ArrayList allowedOffers = new ArrayList();
         EnchantmentOffer[] offers = event.getOffers();
         int offerCount = offers.length;

         for(int i = 0; i < offerCount; ++i) {
            EnchantmentOffer offer = offers[i];
            // Offer slots can be null when the table shows fewer than three offers.
            if (offer != null) {
               if (!blockedEnchants.contains(offer.getEnchantment())) {
                  allowedOffers.add(offer);
               } else if (allowedOffers.size() != 0) {
                  offer.setEnchantment(((EnchantmentOffer)allowedOffers.get(0)).getEnchantment());
                  offer.setEnchantmentLevel(((EnchantmentOffer)allowedOffers.get(0)).getEnchantmentLevel());
                  offer.setCost(((EnchantmentOffer)allowedOffers.get(0)).getCost());
               }
            }
         }

         // With no allowed offer the preparation is cancelled, even if a blocked offer was left in
         // place earlier in the array.
         if (allowedOffers.size() == 0) {
            event.setCancelled(true);
         }
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   private void onEnchantItem(EnchantItemEvent event) {
      CustomItem customItem = this.registry.getCustomItemOrNull(event.getItem());
      if (customItem == null) {
         return;
      }

      ArrayList blockedEnchants = customItem.getBlockedEnchants();
      if (blockedEnchants == null) {
         return;
      }

      // Removing entries drops blocked enchantments from what the table applies, and removing an
      // absent key has no effect; the block-all flag is not consulted here.
      Iterator iterator = blockedEnchants.iterator();

      while(iterator.hasNext()) {
         Enchantment enchantment = (Enchantment)iterator.next();
         event.getEnchantsToAdd().remove(enchantment);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   private void onPrepareAnvil(PrepareAnvilEvent event) {
      AnvilInventory inventory = event.getInventory();
      ItemStack result = event.getResult();
      // The result, second input and first input must all be present before the lookup, and only
      // the first slot's item decides the rules.
      if (result != null && result.getType() != Material.AIR) {
         ItemStack secondItem = inventory.getItem(1);
         if (secondItem != null && secondItem.getType() != Material.AIR) {
            ItemStack firstItem = inventory.getItem(0);
            if (firstItem == null) {
               return;
            } else {
               CustomItem customItem = this.registry.getCustomItemOrNull(firstItem);
               if (customItem == null) {
                  return;
               } else {
                  ArrayList blockedEnchants = customItem.getBlockedEnchants();
                  if (blockedEnchants == null) {
                     return;
                  } else {
                     // Any book for a block-all item, or a book carrying any blocked stored
                     // enchantment, empties the result slot before the level-restoring step.
                     if (secondItem.getType() == Material.ENCHANTED_BOOK) {
                        if (customItem.isBlockAllEnchants()) {
                           cancelAnvilResult(event);
                           return;
                        }

                        EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta)secondItem.getItemMeta();
                        Iterator bookIterator = blockedEnchants.iterator();

                        while(bookIterator.hasNext()) {
                           Enchantment enchantment = (Enchantment)bookIterator.next();
                           if (bookMeta.hasStoredEnchant(enchantment)) {
                              cancelAnvilResult(event);
                              return;
                           }
                        }
                     }

                     ItemMeta firstMeta = firstItem.getItemMeta();
                     ItemMeta secondMeta = secondItem.getItemMeta();
                     ItemMeta resultMeta = result.getItemMeta();
                     Iterator iterator = blockedEnchants.iterator();

                     // Blocked enchantments keep the level an input already had; otherwise they are stripped.
                     while(iterator.hasNext()) {
                        Enchantment enchantment = (Enchantment)iterator.next();
                        if (firstMeta.hasEnchant(enchantment)) {
                           resultMeta.addEnchant(enchantment, firstMeta.getEnchantLevel(enchantment), true);
                        } else if (secondMeta.hasEnchant(enchantment)) {
                           resultMeta.addEnchant(enchantment, secondMeta.getEnchantLevel(enchantment), true);
                        } else {
                           resultMeta.removeEnchant(enchantment);
                        }
                     }

                     // getItemMeta returns a copy, so the meta must be written back for the
                     // changes to reach the result stack.
                     result.setItemMeta(resultMeta);
                  }
               }
            }
         }
      }
   }

   /**
    * A null result leaves the anvil output slot empty.
    */
   private static void cancelAnvilResult(PrepareAnvilEvent event) {
      event.setResult((ItemStack)null);
   }
}
