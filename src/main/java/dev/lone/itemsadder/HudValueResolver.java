package dev.lone.itemsadder;

import ia.command.Core;
import ia.command.HudElement;
import ia.command.HudImageElement;

import org.bukkit.entity.Player;

/**
 * The value a HUD element shows to a player: the player's stat named by the element, or the
 * element's minimum while the player has none.
 */
public final class HudValueResolver {

    private HudValueResolver() {
    }

    public static float resolve(Player player, HudElement element) {
        if (!(element instanceof HudImageElement image))
            return 0;
        return Core.getInstance().statsAccess.getFloatStatOrDefault(player, image.getIdentifier(), image.getMinValue());
    }
}
