// Stand-in for the Bukkit/Paper server API: Animals, a kind of entity.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
}
