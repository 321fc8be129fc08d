/*
 * Tests whether a spawning entity satisfies a spawn rule. The entity type and spawn reason must
 * match exactly; then the optional time-of-day, height and sky-light windows, a percent chance
 * roll and an optional biome set are checked in that order. A maxY or maxLight of -1 switches that
 * window off, and an empty biome set accepts any biome. Group, forced and ignoreLimit are only
 * stored and returned here.
 */
package ia.command;

import java.util.HashSet;

import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Determines if a mob can be spawned depending on the entity that
 * is going to spawn, the spawn reason and the environment (height, sky light, biomes).
 */
@Deprecated
public class SpawnRule {
	EntityType entityType;
	CreatureSpawnEvent.SpawnReason spawnReason;
	public double chance;
	TimeOfDay environmentFrom;
	TimeOfDay environmentTo;
	MobDefinition config;
	
	boolean ignoreLimit;
	int minY;
	int maxY;
	int minLight;
	int maxLight;
	
 String group;
 boolean forced;
 
	public final HashSet<Biome> biomes;

	public SpawnRule(
			MobDefinition cfg, EntityType entityType, CreatureSpawnEvent.SpawnReason reason,
			double chance, TimeOfDay from, TimeOfDay to,
			int minY, int maxY, int minLight, int maxLight
	){
		this.config = cfg;
		this.entityType = entityType;
		this.spawnReason = reason;
		this.chance = chance;
		this.environmentFrom = from;
		this.environmentTo = to;
		this.minY = minY;
		this.maxY = maxY;
		this.minLight = minLight;
		this.maxLight = maxLight;
		this.biomes = new HashSet<>();
	}

	public void setIgnoreLimit(boolean ignoreLimit) {
		this.ignoreLimit = ignoreLimit;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String spawnGroup) {
		this.group = spawnGroup;
	}

	public EntityType getType() {
		return entityType;
	}

	public CreatureSpawnEvent.SpawnReason getSpawnReason() {
		return spawnReason;
	}

	public double getChance() {
		return this.chance;
	}

	public TimeOfDay getEnvironmentFrom() {
		return environmentFrom;
	}

	public TimeOfDay getEnvironmentTo() {
		return environmentTo;
	}

	public boolean matches(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
		if(entity.getType()!=this.entityType) return false; // check EntityType
		if(reason!=this.spawnReason) return false; // check SpawnReason

		// With both times set, the world time must fall between them; with only a start time, the
		// current time must equal it; a start of ANY skips the check whatever the end is.
		if(environmentFrom!= TimeOfDay.ANY&&environmentTo!= TimeOfDay.ANY) {
			if(!TimeOfDay.isBetween(entity.getWorld(), environmentFrom, environmentTo)) return false;
		} else if(environmentFrom!= TimeOfDay.ANY&&environmentTo== TimeOfDay.ANY) {
			if(TimeOfDay.current(entity.getWorld())!=environmentFrom) return false;
		}

		// A maxY of -1 turns the height check off; the sky-light check below uses maxLight the
		// same way.
		if(maxY!=-1)
			if(!ArgUtils.inRange(entity.getLocation().getBlockY(), minY, maxY))
				return false;

		if(maxLight!=-1)
			if(!ArgUtils.inRange(entity.getLocation().getBlock().getLightFromSky(), minLight, maxLight))
				return false;
		
		// chance is a percent: a roll in [0,100) above it rejects, so 25 passes about a quarter of
		// the time and 100 or more always passes.
		if(Math.random()*100>chance) return false;
		
		// Any exception while reading the biome counts as a match.
		try
		{
			return biomes.size()<=0||biomes.contains(entity.getLocation().getBlock().getBiome());
		}
		catch(Exception e)
		{
			return true;
		}
	}

	public boolean matches(CreatureSpawnEvent ev) {
		return matches(ev.getEntity(),ev.getSpawnReason());
	}

	public void onSpawn(Entity entity) {

	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean b) {
		forced = b;
	}

	public void addBiome(Biome biome) {
		biomes.add(biome);
	}
}
