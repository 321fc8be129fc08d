/*
 * Event hooks for a HUD image element's triggers; both do nothing by default, so an implementer
 * overrides only the events it needs.
 */
package ia.command;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public interface HudTrigger
{
    default void onFoodLevelChange(HudImageElement element, Player player, FoodLevelChangeEvent event)
    {

    }

    default void onRespawn(HudImageElement element, Player player, PlayerRespawnEvent event)
    {

    }
}
