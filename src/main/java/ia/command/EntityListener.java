package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * The plugin's entity listener, registered once the contents start loading: the looks of custom entities and mobs
 * when they hit, are hit and die, and their can_sun_burn and can_drop_loot settings.
 */
public class EntityListener implements Listener
{
    private static CustomEntityInstance customEntity(Entity entity)
    {
        return CustomEntityManager.isInitialized() ? CustomEntityManager.getInstance().getEntity(entity) : null;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onDamage(EntityDamageByEntityEvent event)
    {
        CustomEntityInstance attacker = customEntity(event.getDamager());
        if (attacker != null)
            attacker.queueAnimation(attacker.getAttackAnimation());
        DisguisedMob mob = MobDisguiseStorage.disguisedMobs.get(event.getDamager().getUniqueId());
        if (mob != null)
            mob.playAttack();
        mob = MobDisguiseStorage.disguisedMobs.get(event.getEntity().getUniqueId());
        if (mob != null)
            mob.playHurt(event.getDamage());
    }

    @EventHandler(priority = EventPriority.HIGH)
    void onDeath(EntityDeathEvent event)
    {
        CustomEntityInstance entity = customEntity(event.getEntity());
        if (entity == null)
            return;
        // canPickUp holds can_drop_loot
        if (!entity.model.canPickUp)
            event.getDrops().clear();
        entity.startAnimation(entity.getDeathAnimation(), 0);
    }

    /** Daylight fires the plain event; burning by blocks and entities fires its subclasses. */
    @EventHandler(ignoreCancelled = true)
    void onCombust(EntityCombustEvent event)
    {
        CustomEntityInstance entity = customEntity(event.getEntity());
        // ignoreFire holds can_sun_burn
        if (entity != null && event.getClass() == EntityCombustEvent.class && !entity.model.ignoreFire)
            event.setCancelled(true);
    }
}
