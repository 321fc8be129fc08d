/*
 * Spawn egg behaviour that targets either a vanilla entity type or another custom item, depending
 * on the constructor used.
 */
package ia.command;

import javax.annotation.Nullable;

import org.bukkit.entity.EntityType;

public class SpawnEggBehavior extends BaseBehavior {
  public static final String TYPE = "spawn_egg";

  public EntityType entityType;
  public CustomItem item;
  private MobType mob;

  public SpawnEggBehavior(CustomItem customItem, EntityType entityType) {
    super(customItem);
    this.entityType = entityType;
  }

  public SpawnEggBehavior(CustomItem customItem, CustomItem item) {
    super(customItem);
    this.item = item;
  }

  @Nullable
  public MobType getMob() {
    // When mob is unset, the target item's "mob" behaviour is returned, or null if it has none.
    // This dereferences item, so it needs the item-based constructor.
    if (mob == null) {
      if (!item.behaviours.hasBehaviour("mob")) {
        return null;
      }
      return (MobType) item.behaviours.getBehaviour("mob");
    }
    return mob;
  }

  public boolean hasItem() {
    return item != null;
  }
}
