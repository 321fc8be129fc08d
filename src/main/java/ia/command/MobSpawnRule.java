/*
 * Holds one spawn-replacement rule read from config and decides whether a spawning entity
 * qualifies. matchesEntity checks type and spawn reason, time of day, height, sky light, a random
 * chance, biome and existing disguise in that order, stopping at the first failing check.
 * spawnReplacement then either disguises the entity or spawns a separate mob. MobSpawnManager sets
 * the optional fields through the setters after construction.
 */
package ia.command;

import java.util.HashSet;

import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class MobSpawnRule
{
    EntityType entityType;
    SpawnReason spawnReason;
    /**
     * Percentage compared against a random roll in matchesEntity; 100 or more always passes.
     */
    public double chance;
    TimeOfDay startTime, endTime;
    MobType behaviour;
    CustomItem customItem;
    boolean spawnAnother;
    /**
     * A max of -1 turns off the matching height or sky-light check, whatever the min is.
     */
    int minHeight, maxHeight;
    int minSkyLight, maxSkyLight;
    String replaceMythicName;
    boolean replaceMythicAlways;
    /**
     * An empty set means the biome is not checked.
     */
    public final HashSet<Biome> biomes;


    public MobSpawnRule(CustomItem customItem, MobType behaviour,
                        EntityType entityType, SpawnReason spawnReason, double chance,
                        TimeOfDay startTime, TimeOfDay endTime, int minHeight, int maxHeight, int minSkyLight, int maxSkyLight)
    {
        this.customItem = customItem;
        this.behaviour = behaviour;
        this.entityType = entityType;
        this.spawnReason = spawnReason;
        this.chance = chance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.minSkyLight = minSkyLight;
        this.maxSkyLight = maxSkyLight;
        this.biomes = new HashSet<>();

    }

    public void setSpawnAnother(boolean spawnAnother)
    {
        this.spawnAnother = spawnAnother;
    }

    public String getReplaceMythicName()
    {
        return replaceMythicName;
    }

    public void setReplaceMythicName(String replaceMythicName)
    {
        this.replaceMythicName = replaceMythicName;
    }

    public EntityType getType()
    {
        return entityType;
    }

    public SpawnReason getSpawnReason()
    {
        return spawnReason;
    }

    public double getChance()
    {
        return chance;
    }

    public TimeOfDay getStartTime()
    {
        return startTime;
    }

    public TimeOfDay getEndTime()
    {
        return endTime;
    }

    public boolean matchesEntity(Entity entity, SpawnReason spawnReasonNullable)
    {
        // Type and spawn reason must both be equal, so a null reason never matches a rule built
        // with a non-null reason.
        if ( entity.getType() != this.entityType || spawnReasonNullable != this.spawnReason )
            return false;

        // With both times set, the world time must fall between them; with only a start time, the
        // current TimeOfDay must equal it; with start ANY, time is not checked even if an end time
        // is set.
        if ( this.startTime != TimeOfDay.ANY && this.endTime != TimeOfDay.ANY )
        {
            if ( !TimeOfDay.isBetween( entity.getWorld(), this.startTime, this.endTime ) )
                return false;
        }
        else if ( this.startTime != TimeOfDay.ANY && this.endTime == TimeOfDay.ANY )
        {
            if ( TimeOfDay.current( entity.getWorld() ) != this.startTime )
                return false;
        }

        if ( maxHeight != -1 )
            if ( !ArgUtils.inRange( entity.getLocation().getBlockY(), minHeight, maxHeight ) )
                return false;

        if ( maxSkyLight != -1 )
            if ( !ArgUtils.inRange( entity.getLocation().getBlock().getLightFromSky(), minSkyLight, maxSkyLight ) )
                return false;

        // Math.random() * 100 lies in [0, 100), so chance 30 passes when the roll is at most 30,
        // about 30% of calls. The roll comes before the biome check, so a rule can pass it and
        // still fail on biome.
        if ( Math.random() * 100 > this.chance )
            return false;

        // An exception while reading the biome is swallowed, and the biome check then counts as
        // passed.
        try {
            if ( this.biomes.size() > 0 ) {
                if ( !this.biomes.contains( entity.getLocation().getBlock().getBiome() ) )
                    return false;
            }
        } catch ( Exception ignored ) {
        }

        // An entity that already has a disguise never matches.
        if ( MobDisguiseStorage.hasDisguise(entity) )
            return false;

        return true;
    }

    public boolean matches( CreatureSpawnEvent event )
    {
        return matchesEntity( event.getEntity(), event.getSpawnReason() );
    }

    public void spawnReplacement(Entity entity)
    {
        // Without spawn_another the spawned entity itself is disguised; with it, a new mob is
        // spawned at the same location and the original entity is not touched here.
        if (!spawnAnother)
            DisguisedMob.attachToEntity(behaviour, entity);
        else
            DisguisedMob.spawnMob(behaviour, entity.getLocation());
    }

    public boolean isReplaceMythicAlways()
    {
        return replaceMythicAlways;
    }

    public void setReplaceMythicAlways( boolean replaceMythicAlways )
    {
        this.replaceMythicAlways = replaceMythicAlways;
    }

    public void addBiome(Biome biome) {
        biomes.add(biome);
    }
}
