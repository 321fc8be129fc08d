// Stand-in for the Bukkit/Paper server API: Mob, an entity with AI.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
}
