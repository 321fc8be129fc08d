// Stand-in for the Bukkit/Paper server API: Slime, a kind of entity.
package org.bukkit.entity;

public interface Slime extends LivingEntity {
}
