/*
 * Rolls each drop in order and, on success, replaces the fished item's stack with one generated
 * for the fisher's held item; later successes overwrite earlier ones unless dropOnlyFirst is set.
 */
package ia.command;

import java.util.Iterator;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class FishingLoot extends LootPool {
   public void dropFishingItem(Item droppedItem, Player fisher) {
      Iterator dropIterator = this.getDrops().iterator();

      while(dropIterator.hasNext()) {
         Drop drop = (Drop)dropIterator.next();
         if (drop.rollChance()) {
            droppedItem.setItemStack(drop.generateItemStack(fisher.getItemInHand(), true));
            if (this.getDropOnlyFirst()) {
               return;
            }
         }
      }

   }
}
