package dev.lone.itemsadder;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Checks made before a custom block is placed.
 */
public final class PlacementChecks {
    private PlacementChecks() {
    }

    /** True when the block asks for no permission (null) or the player has it. */
    public static boolean canPlace(Player player, @Nullable String permission) {
        return Permissions.hasPermission(player, permission);
    }
}
