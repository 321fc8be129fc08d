package ia.command;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * Makes an item the bucket of a custom liquid.
 */
public class LiquidBucketBehaviour extends BaseBehavior {
  @Nullable
  private final ColoredEntry liquidItem;

  public LiquidBucketBehaviour(CustomItem customItem, @Nullable ColoredEntry liquidItem) {
    super(customItem);
    this.liquidItem = liquidItem;
  }

  @Nullable
  public ColoredEntry getLiquidItem() {
    return liquidItem;
  }

  public static boolean isLiquidBlock(Material material) {
    return material == Material.WATER || material == Material.LAVA;
  }
}
