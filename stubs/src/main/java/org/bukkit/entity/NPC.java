// Stand-in for the Bukkit/Paper server API: NPC, a kind of entity.
package org.bukkit.entity;

public interface NPC extends LivingEntity {
}
