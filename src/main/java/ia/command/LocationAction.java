/*
 * Base for an action that subclasses carry out at a given world location.
 */
package ia.command;

import org.bukkit.Location;

public abstract class LocationAction
{
  public abstract void applyAt(Location location);
}
