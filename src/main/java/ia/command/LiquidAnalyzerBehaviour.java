package ia.command;

/**
 * Marks an item that shows the liquid at the block it is used on.
 */
public class LiquidAnalyzerBehaviour extends BaseBehavior {

  public LiquidAnalyzerBehaviour(CustomItem customItem) {
    super(customItem);
  }
}
