package ia.command;

/**
 * Marks the animation model item of a mob.
 */
public class MobAnimationBehaviour extends BaseBehavior {

  public MobAnimationBehaviour(CustomItem customItem) {
    super(customItem);
  }
}
