/*
 * HUD trigger that adds a fixed increment to a player's HUD value on every respawn, capped at the
 * element maximum, and then resends the HUD.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnIncrement implements HudTrigger, Cloneable {
    public final float increment;

    public RespawnIncrement(float increment) {
        this.increment = increment;
    }

    public RespawnIncrement copy() {
        try {
            return ((RespawnIncrement) super.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRespawn(HudImageElement hudElement, Player player, PlayerRespawnEvent e) {
        // Example: value 8, increment 5 and maximum 10 give 13, which is clamped to 10. A missing
        // stat starts from the element minimum.
        float newHudVal = Core.getInstance().statsAccess.getFloatStatOrDefault(player, hudElement.getIdentifier(), hudElement.getMinValue()) + increment;
        if (newHudVal > hudElement.getMaxValue()) {
            newHudVal = hudElement.getMaxValue();
        }
        hudElement.setValue(newHudVal, player);
        if (Main.config.getBoolean("debug.huds.log-triggers")) {
            ConsoleLog.debug("IncrementOnPlayerRespawn " + newHudVal);
        }
        Core.getInstance().triggerManager.updatePlayer(player);
    }

    @Override
    public Object clone() {
        return copy();
    }

}
