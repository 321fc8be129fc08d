// Stand-in for the Bukkit/Paper server API: Creature, a mob that moves about on its own.
package org.bukkit.entity;

public interface Creature extends Mob {
}
