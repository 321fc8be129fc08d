// Stand-in for the Bukkit/Paper server API: EntityDamageEvent, an entity about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.finalDamage = damage;
    }

    public DamageCause getCause() { return cause; }
    public EntityType getEntityType() { return entity.getType(); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, FALL, PROJECTILE, STARVATION, SUFFOCATION
    }
    private double finalDamage;
    public void setDamage(double damage) { this.finalDamage = damage; }
    public double getDamage() { return finalDamage; }
}
