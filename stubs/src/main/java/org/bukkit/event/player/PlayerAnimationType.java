// Stand-in for the Bukkit/Paper server API: PlayerAnimationType, the arm animations of a player.
package org.bukkit.event.player;

public enum PlayerAnimationType {
    ARM_SWING, OFF_ARM_SWING
}
