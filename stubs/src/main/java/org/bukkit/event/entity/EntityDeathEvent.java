// Stand-in for the Bukkit/Paper server API: EntityDeathEvent, a living entity having died.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;

public class EntityDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    private final java.util.List<org.bukkit.inventory.ItemStack> drops = new java.util.ArrayList<>();
    public EntityDeathEvent(LivingEntity what) {
        super(what);
    }
    /** The items dropped where the entity died. */
    public java.util.List<org.bukkit.inventory.ItemStack> getDrops() { return drops; }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }

    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
