package ia.command;

import org.bukkit.Material;

/**
 * Loot bound to one vanilla block material.
 */
public class BlockLootRule extends BlockLootBase {
   final Material material;

   public BlockLootRule(Material material) {
      this.material = material;
   }

   public Material id() {
      return this.material;
   }
}
