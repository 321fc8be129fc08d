package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public abstract class PlaceableItem extends CustomItem implements BlockPlacer
{
  public final CustomBlockType placementType;
  @Nullable String placeSound;
  @Nullable String breakSound;


  public PlaceableItem(boolean enabled, ConfigAccessor idCache, String namespace, String id, Material material, CustomBlockType placementType)
  {
    super(enabled, idCache, namespace, id, material);
    this.placementType = placementType;
  }

  /**
   * Returns true for every type except TILE.
   */
  public boolean isTileBased()
  {
    return placementType != CustomBlockType.TILE;
  }

  /**
   * By default a check delegates to breakAt, so subclasses decide whether it has side effects.
   */
  @Override
  public boolean canPlaceAt(Block block)
  {
    return breakAt(block);
  }

  @Override
  public boolean tryPlaceAt(Block block, boolean applyPhysics)
  {
    return placeAt(block, applyPhysics);
  }

  public @Nullable String getPlaceSound()
  {
    return placeSound;
  }

  public void setPlacePermission(String placeSound)
  {
    this.placeSound = placeSound;
  }

  public @Nullable String getBreakSound()
  {
    return breakSound;
  }

  public void setBreakPermission(String breakSound)
  {
    this.breakSound = breakSound;
  }
}
