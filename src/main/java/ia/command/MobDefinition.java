/*
 * Collects the settings of a custom mob and writes them onto a spawned LivingEntity in applyTo.
 * The constructor fixes the flags; health, speeds, boss bar style and colour, spawn type, potion
 * effects and spawn rules are set afterwards through setters. applyTo tags the entity with the
 * model's key, then applies attributes, effects, health and flags. When onDeath is true, the four
 * flags are written only when they are silent, invulnerable, gravity off or AI off. getAnimation
 * looks a clip up by name in the model's animation map.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of a custom mob that are applied to a spawned living entity.
 */

public class MobDefinition {
	public final CustomModel model;
	private final String displayName;
	public final boolean boss;
	public final EntityType entityType;

	/**
	 * Boss bar defaults, replaced only when setBarStyle or setBarColor receives an accepted name.
	 */
	BarStyle barStyle = BarStyle.SEGMENTED_6;
	BarColor barColor = BarColor.PURPLE;
	public boolean enabled;
	public double maxHealth;
	/**
	 * A speed of -1 makes applyTo leave that attribute untouched; the field starts at 0, which
	 * applyTo does write.
	 */
	public double flyingSpeed;
	public double movementSpeed;

	public final boolean silent;
	public final boolean ignoreFire;
	public final boolean canPickUp;
	public final boolean mountable;
	public final boolean lookAtPlayer;
	public final boolean invulnerable;
	public final boolean gravity;
	public final boolean ai;
	
	EntityType spawnType;
	private final List<PotionEffect> potionEffects;
	private final List<SpawnRule> spawnRules;

	public MobDefinition(
			CustomModel model, String name, EntityType entityType,
			boolean isBoss,
			boolean silent, boolean ignoreFire, boolean canPickUp, boolean mountable, boolean lookAtPlayer,
			boolean invulnerable,boolean gravity, boolean ai
	){
		this.model = model;
		this.displayName = name;
		this.entityType = entityType;
		this.boss = isBoss;

		this.silent = silent;
		this.ignoreFire = ignoreFire;
		this.canPickUp = canPickUp;
		this.mountable = mountable;
		this.lookAtPlayer = lookAtPlayer;
		this.invulnerable = invulnerable;
		this.gravity = gravity;
		this.ai = ai;

		this.potionEffects = new ArrayList<>();
		this.spawnRules = new ArrayList<>();
	}

	// Enabled

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// Potion effects

	public void addPotionEffect(PotionEffect effect) {
		this.potionEffects.add(effect);
	}

	// Health

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	/**
	 * Null names or names that EntityUtils.isBarStyle rejects leave the current style unchanged.
	 */
	public void setBarStyle(String barStyle) {
		if (barStyle != null && EntityUtils.isBarStyle(barStyle)) {
			this.barStyle = BarStyle.valueOf(barStyle);
		}
	}

	public void setBarColor(String barColor) {
		// Null names or names that EntityUtils.isBarColor rejects leave the current colour
		// unchanged.
		if (barColor != null && EntityUtils.isBarColor(barColor)) {
			this.barColor = BarColor.valueOf(barColor);
		}
	}

	// Attributes
	
	public void setFlyingSpeed(double flyingSpeed) {
		this.flyingSpeed = flyingSpeed;
	}

	public void setMovementSpeed(double movementSpeed) {
		this.movementSpeed = movementSpeed;
	}

	// Spawning mechanics

	public EntityType getSpawnType() {
		return spawnType;
	}

	public void setSpawnType(EntityType spawnType) {
		this.spawnType = spawnType;
	}
	
	// Others
	
	public String getDisplayName() {
		return displayName;
	}

	public void applyTo(@Nullable LivingEntity entity, @Nullable String name, boolean onDeath)
	{
		// A null entity is ignored.
		if(entity == null) return;
		// The model's namespaced id is stored as the entity's custom key; the skin key is added
		// only when a name is given.
		CustomEntityManager.setCustomEntityKey(entity, model.getNamespacedID());
		if(name != null)
			CustomEntityManager.setCustomEntitySkinKey(entity, name);

		// Ender dragons are put into the circling phase.
		if(entity instanceof EnderDragon) ((EnderDragon)entity).setPhase(EnderDragon.Phase.CIRCLING);

		if(flyingSpeed!=-1)
		{
			// Entities that lack the attribute are skipped rather than failing.
			if(entity.getAttribute(Attribute.GENERIC_FLYING_SPEED)!=null) {
				entity.getAttribute(Attribute.GENERIC_FLYING_SPEED).setBaseValue(flyingSpeed);
			}
		}
		if(movementSpeed!=-1)
		if(entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)!=null){
			entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(movementSpeed);
		}

		// Potion effects are added only to Creature entities, in the order they were added here.
		if(entity instanceof Creature)
			for(var p : potionEffects) ((Creature)entity).addPotionEffect(p);

		// Only withers and ender dragons get the display name as their custom name.
		if(entity.getType()==EntityType.WITHER||
					entity.getType()==EntityType.ENDER_DRAGON)
			entity.setCustomName(displayName);
		
		// Max health is set only when it is above 0, and current health is raised to it only in
		// onDeath mode.
		if(maxHealth>0)
		{
			entity.setMaxHealth(maxHealth);
			if(onDeath) entity.setHealth(maxHealth);
		}

		// Outside onDeath each flag is always written; in onDeath mode only silent true,
		// invulnerable true, gravity false and AI false are written.
		if(!onDeath || silent) entity.setSilent(silent);

		if(!onDeath || invulnerable) entity.setInvulnerable(invulnerable);

		if(!onDeath || !gravity) entity.setGravity(gravity);

		if(!onDeath || !ai) entity.setAI(ai);

		if(boss && entityType!=EntityType.WITHER && entityType!=EntityType.ENDER_DRAGON)
		{
		}
	}

	@Deprecated
	public List<SpawnRule> getSpawnRules() {
		return spawnRules;
	}

	public @Deprecated void addSpawnRule(SpawnRule spawnRule) {
		this.spawnRules.add(spawnRule);
	}

	/**
	 * Returns null when the model has no clip of that name.
	 */
	public @Nullable AnimationClip getAnimation(String input)
	{
		return model.animationsByName.get(input);
	}
}
