// Stand-in for the Bukkit/Paper server API: EntityDamageByBlockEvent, an entity hurt by a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    private final Block damager;

    public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    /** The block that hurt the entity, null when none (the void). */
    public Block getDamager() { return damager; }
}
