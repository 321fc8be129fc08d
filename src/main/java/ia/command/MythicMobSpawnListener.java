/*
 * Applies MobSpawnManager's rules to mobs spawned through MythicMobs, looking rules up by the
 * Bukkit type of the spawned entity and replacing on the first rule that applies.
 */
package ia.command;

import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.Plugin;

public class MythicMobSpawnListener implements Lifecycle
{
    MobSpawnManager manager;

    public MythicMobSpawnListener( Plugin plugin, MobSpawnManager manager )
    {
        this.manager = manager;
        EventBus.register( this, plugin );
    }

    @EventHandler( ignoreCancelled = true, priority = EventPriority.MONITOR )
    private void onMythicMobSpawn( MythicMobSpawnEvent event )
    {
        List<MobSpawnRule> rules = this.manager.getMobRules().get(event.getEntity().getType());;
        if (rules == null)
            return;
        for (MobSpawnRule r : rules)
        {
            // A replace_mythicmob.always rule whose name equals this mob's internal name replaces
            // it without chance, time or other checks. Every other rule must pass matchesEntity
            // with SpawnReason.CUSTOM, so only rules whose reason is CUSTOM apply there.
            if ( r.isReplaceMythicAlways() && event.getMobType().getInternalName().equals(r.getReplaceMythicName()) )
            {
                r.spawnReplacement(event.getEntity());
                return;
            }

            if (!r.matchesEntity(event.getEntity(), SpawnReason.CUSTOM))
                continue;

            r.spawnReplacement(event.getEntity());
            return;
        }
    }
}
