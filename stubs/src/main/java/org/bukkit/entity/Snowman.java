// Stand-in for the Bukkit/Paper server API: Snowman, a kind of entity.
package org.bukkit.entity;

public interface Snowman extends LivingEntity {
}
