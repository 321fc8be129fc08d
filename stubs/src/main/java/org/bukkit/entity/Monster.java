// Stand-in for the Bukkit/Paper server API: Monster, a kind of entity.
package org.bukkit.entity;

public interface Monster extends LivingEntity {
}
