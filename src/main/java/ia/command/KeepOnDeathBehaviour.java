package ia.command;

/**
 * Marks an item that stays in the inventory when its owner dies.
 */
public class KeepOnDeathBehaviour extends BaseBehavior {

  public KeepOnDeathBehaviour(CustomItem customItem) {
    super(customItem);
  }
}
