package ia.command;

/**
 * Marks an item that can be worn on the head.
 */
public class HatBehaviour extends BaseBehavior {

  public HatBehaviour(CustomItem customItem) {
    super(customItem);
  }
}
