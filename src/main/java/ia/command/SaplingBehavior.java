/*
 * Sapling behaviour that grows its tree type directly at a target block.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SaplingBehavior extends BaseBehavior {
  public static final String TYPE = "sapling";

  private final TreeType2 block;

  public SaplingBehavior(CustomItem customItem, TreeType2 block) {
    super(customItem);
    this.block = block;
  }

  public TreeType2 getBlock() {
    return block;
  }

  /**
   * Does nothing without a tree type or build permission. A replaceable block is cleared first
   * without physics, and one item is used up only if the tree grows.
   */
  public void place(ItemStack itemStack, Player player, Block block) {
    if (this.block == null) {
      return;
    }
    if (!BlockPermissions.canBuild(block, player)) {
      return;
    }
    if (InstrumentMapper.isReplaceable(block)) {
      block.setType(Material.AIR, false);
    }
    if (this.block.tryGrowTree(block, false)) {
      EmptySlots.decrementAmount(itemStack);
    }
  }
}
