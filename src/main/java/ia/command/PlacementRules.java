/*
 * Records each player's last use time and tells whether they are still within a cooldown that
 * grows with their ping. markUsed has to be called after an action for later checks to see that
 * use.
 */
package ia.command;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class PlacementRules implements Lifecycle {
   /**
    * Weak keys let an entry go once its Player object is no longer referenced elsewhere.
    */
   private WeakHashMap<Player, Long> lastUse = new WeakHashMap();
   int baseCooldown = 200;

   public PlacementRules() {
   }

   public PlacementRules(int baseCooldown) {
      this.baseCooldown = baseCooldown;
   }

   // The cooldown is extended by the player's ping.
   public boolean isCoolingDown(Player player) {
      // With base 200 and ping 50 the cooldown is 250 ms, and max keeps it at least the base. A
      // player never marked reads time 0, so that player is not cooling down.
      int cooldown = Math.max(this.baseCooldown, player.getPing() + this.baseCooldown);
      return System.currentTimeMillis() - this.lastUse.getOrDefault(player, 0L) < (long)cooldown;
   }

   public boolean isCoolingDownFor(Player player, int baseMillis) {
      int cooldown = Math.max(baseMillis, player.getPing() + baseMillis);
      return System.currentTimeMillis() - this.lastUse.getOrDefault(player, 0L) < (long)cooldown;
   }

   public void markUsed(Player player) {
      this.lastUse.put(player, System.currentTimeMillis());
   }
}
