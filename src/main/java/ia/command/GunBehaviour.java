package ia.command;

/**
 * Makes an item a gun that shoots another custom item as its projectile.
 */
public class GunBehaviour extends BaseBehavior {
  public final CustomItem projectile;

  public GunBehaviour(CustomItem customItem, CustomItem projectile) {
    super(customItem);
    this.projectile = projectile;
  }
}
