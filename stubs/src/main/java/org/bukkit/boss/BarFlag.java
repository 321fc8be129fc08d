// Stand-in for the Bukkit/Paper server API: BarFlag, the extra effects of a boss bar.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY,
    PLAY_BOSS_MUSIC,
    CREATE_FOG
}
