/*
 * Builds spawn-replacement rules from the config of custom items in the "mob" namespace and
 * applies them to creature spawns. loadMobRules fills mobRules, keyed by the vanilla EntityType
 * each rule replaces. onCreatureSpawn reads that map, and so does MythicMobSpawnListener (created
 * only when MythicMobs is present) through getMobRules. Rules are tried in the order they were
 * added, and the first one that matches replaces the spawn.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.Plugin;

public class MobSpawnManager implements Lifecycle
{
    /**
     * Rules per entity type, kept in load order; the order matters because the first matching rule
     * wins.
     */
    private final HashMap<EntityType, List<MobSpawnRule>> mobRules = new HashMap<>();

    public MobSpawnManager(Plugin plugin)
    {
        EventBus.register(this, plugin);
        if (Main.hasMythicMobs)
            new MythicMobSpawnListener(plugin, this);
    }

    /**
     * Returns the field itself, so MythicMobSpawnListener sees the rules loadMobRules adds.
     */
    public HashMap<EntityType, List<MobSpawnRule>> getMobRules()
    {
        return mobRules;
    }

    public void loadMobRules()
    {
        Collection<CustomItem> mobItems = Core.getInstance().getItemsInNamespace("mob");
        if (mobItems == null)
            return;

        for ( CustomItem item : mobItems )
        {
            // Items without a behaviours entry are skipped before any mob section is read.
            Object behaviours = item.getConfig().get(item.getConfigPath() + ".behaviours");
            if (behaviours == null)
                continue;

            //mob
            String path = item.getConfigPath() + ".behaviours." + "mob";
            ConfigurationSection spawnRules = item.getConfig().getConfigSection(path + ".replace_mobs_spawn");

            if ( spawnRules == null )
                continue;

            MobType mobType = (MobType) item.behaviours.getBehaviour("mob");

            // Each direct child key of replace_mobs_spawn is one rule; EntityType.valueOf throws
            // for an unknown or missing type name, which ends loading.
            Set<String> indexes = spawnRules.getKeys(false);
            for ( String index : indexes )
            {
                EntityType entityType = EntityType.valueOf(spawnRules.getString(index + ".type"));

                // Defaults: reason NATURAL, chance 100, start and end time ANY, and max_height and
                // max_sky_light of -1, which MobSpawnRule reads as no height or light limit.
                MobSpawnRule mobSpawnRule = new MobSpawnRule(
                        item, mobType,
                        entityType,
                        SpawnReason.valueOf(spawnRules.getString(index + ".reason", "NATURAL")),
                        spawnRules.getDouble(index + ".chance", 100),
                        TimeOfDay.valueOf(spawnRules.getString(index + ".time.start", "ANY")),
                        TimeOfDay.valueOf(spawnRules.getString(index + ".time.end", "ANY")),
                        spawnRules.getInt(index + ".min_height", 0),
                        spawnRules.getInt(index + ".max_height", -1),
                        spawnRules.getInt(index + ".min_sky_light", 0),
                        spawnRules.getInt(index + ".max_sky_light", -1)
                );
                mobSpawnRule.setSpawnAnother(spawnRules.getBoolean(index + ".spawn_another", false));
                mobSpawnRule.setReplaceMythicName(spawnRules.getString(index + ".replace_mythicmob.name", null));
                mobSpawnRule.setReplaceMythicAlways( spawnRules.getBoolean(index + ".replace_mythicmob.always", false) );

                if ( spawnRules.contains(index + ".biomes") )
                {
                    List<String> biomes = spawnRules.getStringList(index + ".biomes");
                    for ( String biomeName : biomes )
                    {
                        // Biome names are upper-cased first, so "plains" becomes Biome.PLAINS;
                        // names that are not Biome constants are skipped silently.
                        if ( EnumParser.isValidEnum( biomeName.toUpperCase(), Biome.class ) )
                            mobSpawnRule.addBiome( Biome.valueOf( biomeName.toUpperCase() ) );
                    }
                }

                if ( !this.mobRules.containsKey(entityType) )
                    this.mobRules.put(entityType, new ArrayList<>());
                this.mobRules.get(entityType).add(mobSpawnRule);

                // Rules that name a MythicMobs mob to replace are also registered on the MobType.
                if (mobSpawnRule.getReplaceMythicName() != null)
                    mobType.addSpawnRule(mobSpawnRule);

            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCreatureSpawn(CreatureSpawnEvent event)
    {
        List<MobSpawnRule> rules = this.mobRules.get(event.getEntityType());
        if (rules == null)
            return;
        // Because matches includes a random chance roll, each rule rolls in turn. With two rules
        // of chance 50, the first fires about half the time and the second about a quarter, since
        // it only sees the spawns the first let pass.
        for (MobSpawnRule r : rules)
        {
            if (!r.matches(event))
                continue;

            r.spawnReplacement( event.getEntity() );
            return;
        }
    }
}
