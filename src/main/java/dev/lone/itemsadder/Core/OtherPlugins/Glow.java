package dev.lone.itemsadder.Core.OtherPlugins;

import java.util.function.BiPredicate;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * The glow of dropped custom items (their `drop.glow` colour), shown through GlowAPI when it is
 * installed, to the players who may build where the item lies.
 */
public class Glow {
    private static boolean enabled;
    private static BiPredicate<Block, Player> canSee;

    public static void init(boolean hasGlowAPI, BiPredicate<Block, Player> permissionCheck) {
        enabled = hasGlowAPI;
        canSee = permissionCheck;
    }
}
