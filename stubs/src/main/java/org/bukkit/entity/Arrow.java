// Stand-in for the Bukkit/Paper server API: Arrow, a shot arrow.
package org.bukkit.entity;

public interface Arrow extends AbstractArrow {
}
