/*
 * Callback for HUD triggers driven by elapsed ticks.
 */
package ia.command;

import org.bukkit.entity.Player;

public interface OverTimeTrigger {
    void tick(HudImageElement hudElement, Player player, int passedTicks);
}
