/*
 * Block loot pool bound to one custom placeable block, the key LootManager files it under.
 */
package ia.command;

public class CustomBlockLoot extends BlockLootBase {
   final PlaceableBlock blockType;

   public CustomBlockLoot(PlaceableBlock blockType) {
      this.blockType = blockType;
   }

   public PlaceableBlock getBlock() {
      return this.blockType;
   }
}
