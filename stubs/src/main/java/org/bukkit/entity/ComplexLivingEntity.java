// Stand-in for the Bukkit/Paper server API: ComplexLivingEntity, a kind of entity.
package org.bukkit.entity;

public interface ComplexLivingEntity extends LivingEntity {
}
