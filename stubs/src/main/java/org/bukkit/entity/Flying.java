// Stand-in for the Bukkit/Paper server API: Flying, a kind of entity.
package org.bukkit.entity;

public interface Flying extends LivingEntity {
}
