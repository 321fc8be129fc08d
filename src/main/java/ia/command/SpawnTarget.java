/*
 * A spawn target that is either a living entity or a fixed location. Position reads and teleports
 * go to the entity when there is one, otherwise to the stored location. With the location
 * constructor, getPosition returns whatever location was given, null included.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class SpawnTarget
{

  @Nullable
  public LivingEntity entity;
  @Nullable
  Location location;

  public SpawnTarget(LivingEntity entity)
  {
    this.entity = entity;
  }

  public SpawnTarget(Location location)
  {
    this.location = location;
  }

  public Location getPosition()
  {
    if (this.entity == null) {
      return this.location;
    }
    return this.entity.getLocation();
  }

  public void teleport(Location location)
  {
    if (this.entity != null) {
      this.entity.teleport(location);
    } else
      this.location = location;
  }

  public World getWorld2()
  {
    return getPosition().getWorld();
  }

  public boolean hasEntity()
  {
    return this.entity != null;
  }
}
