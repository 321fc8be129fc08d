// Stand-in for the Bukkit/Paper server API: Pose, the pose an entity is in.
package org.bukkit.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, SNEAKING, LONG_JUMPING, DYING
}
