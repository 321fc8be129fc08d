package dev.lone.itemsadder;

import ia.command.HudImageElement;
import org.bukkit.entity.Player;

/**
 * Gates the HUD features. For TRIGGERS a true result holds the ticks back (the player is dead, or
 * the element is not shown in the player's world); for COMMANDS a true result means the player
 * bypasses the element's stat (the element is not shown in the player's world).
 */
public final class HudFeatureCheck {

    public static boolean check(Player player, HudFeature feature) {
        return feature == HudFeature.TRIGGERS && player.isDead();
    }

    public static boolean checkElement(Player player, HudImageElement element, HudFeature feature) {
        return !element.isVisibleIn(player.getWorld());
    }
}
