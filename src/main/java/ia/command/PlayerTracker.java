/*
 * Tracks one player's relation to a custom entity: distance, flat distance, whether the player
 * rides it, and the derived in-range, warning and danger states. updateDistance must run before
 * updateState, which reads the distance it stores; -1 marks a player in another world. shouldShow
 * combines range with riding, so a passenger is shown even when out of range.
 */
package ia.command;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTracker
{
  public Player player;
  private final CustomEntityInstance zone;
  private boolean inRange;
  private boolean warning;
  private boolean danger;
  double distance;
  double flatDistance;
  private boolean inZone;
  boolean enabled;

  public PlayerTracker(Player player, CustomEntityInstance zone)
  {
    this.player = player;
    this.zone = zone;
    // A new tracker counts as in range until the first updateState.
    this.inRange = true;
  }

  public boolean shouldShow()
  {
    return inRange || this.inZone;
  }

  public synchronized boolean isWarning()
  {
    return warning;
  }

  public synchronized boolean isDanger()
  {
    return danger;
  }

  public void updateDistance()
  {
    Location pl = player.getLocation();
    if(Objects.equals(pl.getWorld(),zone.getLocation().getWorld()))
    {
      double d = pl.distance(zone.getLocation());
      // With a hitbox size, its x component is subtracted so distance is measured from the hitbox
      // edge, clamped at 0: 5 blocks away with hitbox x 1.5 gives 3.5.
      if (zone.getDefinition().hitboxSize != null) {
        this.distance = Math.max(d - zone.getDefinition().hitboxSize.x,0D);
      } else this.distance = d;

      this.flatDistance = LocationUtils.flatDistance(pl,zone.getLocation());
    } else {
      this.distance = -1;
      this.flatDistance = -1;
    }
    this.inZone = CustomEntityManager.getInstance().isPassengerOf(this.player, this.zone);
  }

  public void updateState()
  {
    // A world change resets all three states even when the stored distance is out of date.
    if (!this.player.getWorld().equals(this.zone.getWorld3())) {
      this.inRange = false;
      this.warning = false;
      this.danger = false;
      return;
    }

    if (this.distance == -1) {
      this.inRange = false;
      this.warning = false;
      this.danger = false;
    } else {
      this.inRange = isWithinReach(this.distance);
      if (this.inRange) {
        // Under 30 blocks both are always true; farther away they are true only on ticks divisible
        // by the band's divisor, for example every 9th tick at 70 blocks or more.
        this.warning = !shouldFlash();
        this.danger = !shouldFlash();
      } else {
        this.warning = false;
        this.danger = false;
      }
    }
  }

  // The farther away, the fewer ticks are let through
  boolean shouldFlash()
  {
    // Under 30 blocks nothing flashes, and at 30 to 50 blocks every odd tick does. At 75 blocks,
    // tick 18 gives 18 % 9 == 0, so it does not flash.
    int i = (int) this.zone.getAnimator().tickCount;
    boolean flash = false;
    if (this.distance >= 70.0D) {
      flash = i % 9 != 0;
    } else if (this.distance >= 60.0D) {
      flash = i % 8 != 0;
    } else if (this.distance >= 50.0D) {
      flash = i % 6 != 0;
    } else if (this.distance >= 30.0D) {
      flash = i % 2 != 0;
    }
    return flash;
  }

  boolean isWithinReach(double distance)
  {
    // Within 2 blocks the player is always in reach, before the view distance and canSee checks.
    if (distance <= 2) {
      return true;
    }
    if (distance >= this.zone.viewDistance) {
      return false;
    }
    return this.zone.canSee(this.player);
  }

  public boolean isClose() {
    // The -1 other-world marker fails the lower bound, so such a player is never close.
    return this.distance >= 0.0D && this.distance <= 30.0D;
  }
}
