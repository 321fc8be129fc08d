// Stand-in for the Bukkit/Paper server API: Rotation, the eight item frame rotations in 45 degree steps clockwise.
package org.bukkit;

public enum Rotation {
    NONE, CLOCKWISE_45, CLOCKWISE, CLOCKWISE_135, FLIPPED, FLIPPED_45, COUNTER_CLOCKWISE, COUNTER_CLOCKWISE_45;
}
