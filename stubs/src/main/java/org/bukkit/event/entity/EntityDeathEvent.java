// Stand-in for the Bukkit/Paper server API: EntityDeathEvent, a living entity having died.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;

public class EntityDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    private final java.util.List<org.bukkit.inventory.ItemStack> drops;

    public EntityDeathEvent(LivingEntity what) {
        this(what, new java.util.ArrayList<>());
    }

    public EntityDeathEvent(LivingEntity what, java.util.List<org.bukkit.inventory.ItemStack> drops) {
        super(what);
        this.drops = drops;
    }

    /** The items the server drops where the entity died, after the event. */
    public java.util.List<org.bukkit.inventory.ItemStack> getDrops() { return drops; }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
