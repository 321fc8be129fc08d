/*
 * Callback for triggers that act on a HUD value as ticks pass.
 */
package ia.command;

import org.bukkit.entity.Player;

public interface ValueTrigger {
    void tick(HudImageElement hudElement, Player player, int passedTicks);
}
