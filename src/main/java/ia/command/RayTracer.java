/*
 * Casts a ray from an origin along its view direction and stores the hit block, entity and
 * location for the getters. While only the constructor's three air types are passable and
 * suspension is off, trace hands the work to Bukkit's World ray tracing. Otherwise it steps out
 * from 0.5 block in 0.01-block increments, checking each point's block against passableMaterials
 * and its surroundings for entities. Only that stepping mode fills path and draws particles.
 */
package ia.command;

import dev.lone.LoneLibs.Mat;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class RayTracer {
	private ArrayList<Material> passableMaterials = new ArrayList<Material>();
	/**
	 * Points tested by the stepping march before the last one; cleared by every trace, so the
	 * Bukkit branch leaves it empty.
	 */
	private ArrayList<Location> path = new ArrayList<Location>();
	private Player player;
	/**
	 * For player tracers this is the eye location taken at construction; its yaw and pitch give
	 * the stepping direction.
	 */
	private Location origin;
	private double range;
	private TraceTarget hitType;
	private Entity hitEntity;
	private Block hitBlock;
	private Location hitLocation;
	private boolean suspended;
	private boolean particles;
	private Entity ignoredEntity;
	private Location currentPoint;
	private boolean onlyAir;
	private FluidCollisionMode fluidMode = FluidCollisionMode.NEVER;
	/**
	 * Used by Bukkit entity and combined traces, which grow entity bounding boxes by this amount;
	 * zero unless the three-argument constructor sets it.
	 */
	private double raySize = 0d;
	
	public RayTracer(Location location, double range) {
		particles = false;
		
		addPassableMaterial(Mat.AIR.getMaterial());
		addPassableMaterial(Mat.CAVE_AIR.getMaterial());
		addPassableMaterial(Mat.VOID_AIR.getMaterial());
		
		// addPassableMaterial clears onlyAir for each new material, so it is set back after the
		// defaults; only later additions switch trace to the stepping march.
		this.onlyAir = true;
		
		this.origin = location;
		this.range = range;
	}
	
	public RayTracer(Player player, double range) {
		// The player is skipped as ignoredEntity when stepping and is excluded by entity id in
		// Bukkit entity traces.
		this(player.getEyeLocation(), range);
		
		this.player = player;
		this.ignoredEntity = player;
	}
	
	public RayTracer(Player player, double range, double raySize) {
		this(player.getEyeLocation(), range);
		
		this.player = player;
		this.ignoredEntity = player;
		this.raySize = raySize;
	}
	
	public static RayTracer create(Player player, double range, double raySize) {
		return new RayTracer(player, range, raySize);
	}

	public void setFluidMode(FluidCollisionMode mode) {
		fluidMode = mode;
	}
	
	private RayTraceResult traceBlocks() {
		// ignorePassableBlocks is true, so Bukkit skips blocks without a collision box, and
		// fluidMode decides whether fluids stop the ray.
		return this.origin.getWorld().rayTraceBlocks(this.origin, this.origin.getDirection(), range, fluidMode, true);
	}
	
	private RayTraceResult traceEntities() {
		if (this.player == null) {
			return this.origin.getWorld().rayTraceEntities(this.origin, this.origin.getDirection(), range);
		}
		// With a player the ray starts from the player's current eye location, not the stored
		// origin, so it follows where the player looks at trace time.
		return this.origin.getWorld().rayTraceEntities(this.player.getEyeLocation(), this.player.getEyeLocation().getDirection(), range, raySize, entity -> ((this.player != null) && (entity.getEntityId() != this.player.getEntityId())));
	}
	
	private RayTraceResult traceBlocksAndEntities() {
		if (this.player == null) {
			return this.origin.getWorld().rayTrace(this.origin, this.origin.getDirection(), range, fluidMode, true, raySize, entity -> ((this.player != null) && (entity.getEntityId() != this.player.getEntityId())));
		}
		return this.origin.getWorld().rayTrace(this.player.getEyeLocation(), this.player.getEyeLocation().getDirection(), range, fluidMode, true, raySize, entity -> ((this.player != null) && (entity.getEntityId() != this.player.getEntityId())));
	}

	/**
	 * Returns true on a hit; on a miss it returns false and the hit fields keep their earlier
	 * values, while path is always reset first.
	 */
	public boolean trace(TraceTarget trace) {
		this.path.clear();
		
		if (this.suspended || !onlyAir) {
			int current = 0;
			
			advancePoint(new Vector(0, 0, current + 50d));
			
			if (trace == TraceTarget.BLOCK) {
				this.hitType = TraceTarget.BLOCK;
				// With range 5, steps continue while current is at most 500 and the last advance
				// uses 501 + 50, so the farthest point tested is 5.51 blocks out.
				while (this.passableMaterials.contains(this.currentPoint.getBlock().getType()) && current <= this.range * 100d) {
					this.path.add(this.currentPoint);
					current++;
					advancePoint(new Vector(0, 0, current + 50d));
					if (particles) this.origin.getWorld().spawnParticle(Particle.CLOUD, this.currentPoint.getX(), this.currentPoint.getY(), this.currentPoint.getZ(), 0, 0d, 0d, 0d);
				}
				// The loop also ends when out of range, so the block is tested again; a passable
				// block here means the ray missed.
				if (!this.passableMaterials.contains(this.currentPoint.getBlock().getType())) {
					this.hitBlock = this.currentPoint.getBlock();
					this.hitLocation = this.currentPoint;
					return true;
				}
			} else if (trace == TraceTarget.ENTITY) {
				this.hitType = TraceTarget.ENTITY;
				
				// The box reaches 0.01 block each way from the point, so an entity counts only
				// when its bounding box touches that spot.
				Collection<Entity> entities = this.origin.getWorld().getNearbyEntities(this.currentPoint, 0.01, 0.01, 0.01);
				
				// Keeps stepping while the box is empty or holds ignoredEntity, passing over the
				// player at the start along with anything sharing its box.
				while ((!(entities.size() > 0) || (entities.contains(this.ignoredEntity))) && current <= this.range * 100d) {
					this.path.add(this.currentPoint);
					current++;
					advancePoint(new Vector(0, 0, current + 50d));
					entities = this.origin.getWorld().getNearbyEntities(this.currentPoint, 0.01, 0.01, 0.01);
					if (particles) this.origin.getWorld().spawnParticle(Particle.CLOUD, this.currentPoint.getX(), this.currentPoint.getY(), this.currentPoint.getZ(), 0, 0d, 0d, 0d);
				}
				
				if (entities.size() > 0) {
					// With several entities at the point, the last one iterated becomes hitEntity.
					for (Entity entity : entities) {
						this.hitEntity = entity;
						this.hitLocation = this.currentPoint;
					}
					return true;
				}
			} else if (trace == TraceTarget.ENTITY_AND_BLOCK) {
				Collection<Entity> entities = this.origin.getWorld().getNearbyEntities(this.currentPoint, 0.01, 0.01, 0.01);
				while (this.passableMaterials.contains(this.currentPoint.getBlock().getType()) && (!(entities.size() > 0) || (entities.contains(this.ignoredEntity))) && current <= this.range * 100d) {
					this.path.add(this.currentPoint);
					current++;
					
					advancePoint(new Vector(0, 0, current + 50d));
					
					entities = this.origin.getWorld().getNearbyEntities(this.currentPoint, 0.01, 0.01, 0.01);
					if (particles) this.origin.getWorld().spawnParticle(Particle.CLOUD, this.currentPoint.getX(), this.currentPoint.getY(), this.currentPoint.getZ(), 0, 0d, 0d, 0d);
				}
				// Blocks are tested first, so a solid block and an entity at the same point report
				// the block.
				if (!this.passableMaterials.contains(this.currentPoint.getBlock().getType())) {
					this.hitType = TraceTarget.BLOCK;
					this.hitBlock = this.currentPoint.getBlock();
					this.hitLocation = this.currentPoint;
					return true;
				}
				
				if (entities.size() > 0) {
					this.hitType = TraceTarget.ENTITY;
					for (Entity entity : entities) {
						this.hitEntity = entity;
						this.hitLocation = this.currentPoint;
					}
					return true;
				}
			}
		} else {
			RayTraceResult result = null;
			switch (trace) {
			case ENTITY_AND_BLOCK:
				result = traceBlocksAndEntities();
			break;
			case ENTITY:
				result = traceEntities();
			break;
			case BLOCK:
				result = traceBlocks();
			break;
			}
			if (result != null) {
				// Both hit fields come from the result, so whichever one Bukkit left unset becomes
				// null.
				this.hitBlock = null;
				this.hitEntity = result.getHitEntity();
				this.hitBlock = result.getHitBlock();
				this.hitLocation = new Location(this.origin.getWorld(), result.getHitPosition().getX(), result.getHitPosition().getY(), result.getHitPosition().getZ());
				return true;
			} else return false;
		}
		return false;
	}
	
	// The offset is given in hundredths of a block, relative to the origin's view direction
	private void advancePoint(Vector hitPos) {
		// With yaw 0 and pitch 0, (0, 0, 50) is unchanged and the point lands 0.5 block along +Z;
		// pitch 90 turns it into (0, -50, 0), 0.5 block straight down.
		Vector ap = VectorMath.rotateYawPitch(hitPos, this.origin.getYaw(), this.origin.getPitch());
		// A new Location each call leaves origin untouched and makes every path entry a separate
		// object.
		Location p = new Location(this.origin.getWorld(), this.origin.getX(), this.origin.getY(), this.origin.getZ()).clone();
		p.add(ap.getX() / 100d, ap.getY() / 100d, ap.getZ() / 100d);
		this.currentPoint = p;
	}

	public ArrayList<Material> getPassableMaterials() {
		// The live list is returned; adding to it directly does not clear onlyAir.
		return passableMaterials;
	}

	public void setPassableMaterials(ArrayList<Material> passableMaterials) {
		// onlyAir is left as it was, so the trace mode does not follow the new list.
		this.passableMaterials = passableMaterials;
	}
	
	public void addPassableMaterial(Material material) {
		if (!this.passableMaterials.contains(material)) {
			onlyAir = false;
			this.passableMaterials.add(material);
		}
	}
	
	public ArrayList<Location> getPath() {
		return path;
	}

	public World getWorld() {
		return this.origin.getWorld();
	}

	public double getX2() {
		return this.origin.getX();
	}

	public double getY2() {
		return this.origin.getY();
	}

	public double getZ2() {
		return this.origin.getZ();
	}

	public double getYaw() {
		return this.origin.getYaw();
	}

	public double getPitch() {
		return this.origin.getPitch();
	}

	public double getRange() {
		return range;
	}

	public void setRange(double range) {
		this.range = range;
	}

	public TraceTarget getHitType() {
		return hitType;
	}

	public void setHitType(TraceTarget hitType) {
		this.hitType = hitType;
	}

	public Entity getHitEntity() {
		return hitEntity;
	}

	public void setHitEntity(Entity hitEntity) {
		this.hitEntity = hitEntity;
	}
	
	public boolean hasHitEntity() {
		return hitEntity != null;
	}

	public Block getHitBlock() {
		return hitBlock;
	}
	
	public boolean hasHitBlock() {
		return hitBlock != null;
	}

	public void setHitBlock(Block hitBlock) {
		this.hitBlock = hitBlock;
	}

	public Location getHitLocation() {
		return hitLocation;
	}

	public void setHitLocation(Location hitLocation) {
		this.hitLocation = hitLocation;
	}
	
	public boolean hasHitLocation() {
		return hitLocation != null;
	}
	
	public boolean isParticles() {
		return particles;
	}
	
	@Deprecated
	public void setParticles(boolean particles) {
		this.particles = particles;
	}

	public void setSuspended(boolean suspended) {
		// Forces the stepping march even when only air is passable.
		this.suspended = suspended;
	}

	public Entity getIgnoredEntity() {
		return ignoredEntity;
	}

	public void setIgnoredEntity(Entity ignoredEntity) {
		// Read only by the stepping searches; Bukkit traces exclude the player instead.
		this.ignoredEntity = ignoredEntity;
	}
	
}
