/*
 * Base for item behaviours tied to an owning CustomItem; withHolder makes a shallow clone rebound
 * to another holder, or returns null if cloning fails.
 */
package ia.command;

import org.jetbrains.annotations.Nullable;

public class BaseBehavior implements Cloneable {
  public CustomItem holder;

  public BaseBehavior(CustomItem customItem) {
    this.holder = customItem;
  }

  @Nullable
  public BaseBehavior withHolder(CustomItem holder) {
    BaseBehavior copy = null;
    try {
      copy = (BaseBehavior) super.clone();
      copy.holder = holder;
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return copy;
  }
}
