// Stand-in for the Bukkit/Paper server API: WaterMob, a kind of entity.
package org.bukkit.entity;

public interface WaterMob extends LivingEntity {
}
