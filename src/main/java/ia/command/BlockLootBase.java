/*
 * Answers, for a tool and a block type, a shears-or-Silk-Touch test. With shears the answer is
 * true only for types whose name ends in "_LEAVES", plus STRING and TRIPWIRE in canShearDrop;
 * shears on any other block give false even if enchanted. With another tool, a spawner gives false
 * when Config.allowSilkTouchSpawnerLoot is set; otherwise the answer is whether EmptySlots reports
 * Silk Touch on the tool. The two methods differ only in the STRING and TRIPWIRE cases.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class BlockLootBase extends NbtLootPool {
   public boolean canShearDrop(ItemStack itemStack, Material blockType) {
      if (itemStack.getType() == Material.SHEARS) {
         switch(blockType) {
         case ACACIA_LEAVES:
         case BIRCH_LEAVES:
         case DARK_OAK_LEAVES:
         case JUNGLE_LEAVES:
         case OAK_LEAVES:
         case SPRUCE_LEAVES:
         case STRING:
         case TRIPWIRE:
            return true;
         default:
            return blockType.toString().endsWith("_LEAVES");
         }
      }

      if (blockType == Material.SPAWNER && Config.allowSilkTouchSpawnerLoot) {
         return false;
      }

      return EmptySlots.hasEnchantment(itemStack, Enchantment.SILK_TOUCH);
   }

   public boolean canShearDropLeaves(ItemStack itemStack, Material blockType) {
      if (itemStack.getType() == Material.SHEARS) {
         switch(blockType) {
         case ACACIA_LEAVES:
         case BIRCH_LEAVES:
         case DARK_OAK_LEAVES:
         case JUNGLE_LEAVES:
         case OAK_LEAVES:
         case SPRUCE_LEAVES:
            return true;
         default:
            return blockType.toString().endsWith("_LEAVES");
         }
      }

      if (blockType == Material.SPAWNER && Config.allowSilkTouchSpawnerLoot) {
         return false;
      }

      return EmptySlots.hasEnchantment(itemStack, Enchantment.SILK_TOUCH);
   }
}
