/*
 * Contract for a loot condition that can be tested against an entity or a block.
 */
package ia.command;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface LootCondition {
   boolean matchesEntity(Entity entity);

   boolean matchesBlock(Block block);
}
