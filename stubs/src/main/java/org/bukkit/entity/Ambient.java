// Stand-in for the Bukkit/Paper server API: Ambient, a kind of entity.
package org.bukkit.entity;

public interface Ambient extends LivingEntity {
}
