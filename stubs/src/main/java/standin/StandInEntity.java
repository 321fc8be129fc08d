// Stand-in for the Bukkit/Paper server API and CraftBukkit (v1_21_R1): Entity/CraftEntity and its kinds (Item,
// LivingEntity/CraftLivingEntity...), an entity's id, type, place, names, metadata and persistent data held in memory.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftMob;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftSlime;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Slime;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public class StandInEntity {
    private static final AtomicInteger IDS = new AtomicInteger();
    /** The server's class for each kind of entity, most specific first. */
    private static final Class<?>[][] CRAFT = {{Slime.class, CraftSlime.class}, {Mob.class, CraftMob.class}, {Arrow.class, CraftArrow.class},
            {LivingEntity.class, CraftLivingEntity.class}, {Entity.class, CraftEntity.class}};

    private final int id = IDS.incrementAndGet();
    private final EntityType type;
    private Location location;
    private final UUID uuid;
    private final PersistentDataContainer data = new StandInDataContainer();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private String customName;
    private boolean dead;
    private ItemStack itemStack;
    private final long spawnTick = ((StandInScheduler) org.bukkit.Bukkit.getScheduler()).currentTick();
    public final Entity self;

    StandInEntity(EntityType type, Class<? extends Entity> api, Location location) {
        this.type = type;
        this.uuid = UUID.randomUUID();
        this.location = location.clone();
        this.self = StandInProxy.create(this, api, java.util.Arrays.stream(CRAFT).filter(c -> c[0].isAssignableFrom(api)).findFirst().orElseThrow()[1]);
    }

    /** For players: their own UUID and interfaces. */
    StandInEntity(UUID uuid, Location location, Class<? extends Entity> api, Class<?>... more) {
        this.type = EntityType.PLAYER;
        this.uuid = uuid;
        this.location = location.clone();
        this.self = StandInProxy.create(this, api, more);
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public String getName() { return customName != null ? customName : String.valueOf(type); }
    public World getWorld() { return location.getWorld(); }
    public Server getServer() { return org.bukkit.Bukkit.getServer(); }
    public Location getLocation() { return location.clone(); }
    public Location getEyeLocation() { return location.clone().add(0, 1.62, 0); }
    public Chunk getChunk() { return location.getChunk(); }
    /** In water when the block at the entity's feet is water. */
    public boolean isInWater() { return location.getBlock().getType() == org.bukkit.Material.WATER; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }
    public void sendMessage(String message) { }
    public boolean hasPermission(String name) { return false; }
    public boolean isOp() { return false; }
    public ItemStack getItemStack() { return itemStack; }
    private org.bukkit.entity.Player killer;
    public org.bukkit.entity.Player getKiller() { return killer; }
    void setKiller(org.bukkit.entity.Player killer) { this.killer = killer; }
    public int getTicksLived() { return (int) (((StandInScheduler) org.bukkit.Bukkit.getScheduler()).currentTick() - spawnTick); }
    public void setItemStack(ItemStack stack) { itemStack = stack; }
    // An item frame: its item (held as the item stack), facing, rotation and whether it is fixed.
    private org.bukkit.block.BlockFace facing = org.bukkit.block.BlockFace.SOUTH;
    private org.bukkit.Rotation rotation = org.bukkit.Rotation.NONE;
    private boolean fixed;
    public ItemStack getItem() { return itemStack; }
    public void setItem(ItemStack item, boolean playSound) { itemStack = item; }
    public void setFixed(boolean flag) { fixed = flag; }
    public org.bukkit.block.BlockFace getFacing() { return facing; }
    public org.bukkit.Rotation getRotation() { return rotation; }
    public void setRotation(org.bukkit.Rotation value) { rotation = value; }
    /** Faces the frame the way given: up and down by its pitch, the sides by its yaw. */
    public boolean setFacingDirection(org.bukkit.block.BlockFace face) {
        facing = face;
        location.setPitch(face == org.bukkit.block.BlockFace.UP ? -90 : face == org.bukkit.block.BlockFace.DOWN ? 90 : 0);
        location.setYaw(switch (face) { case NORTH -> 180; case WEST -> 90; case EAST -> 270; default -> 0; });
        return true;
    }
    // A living entity's health (20 at first) and its attributes; the max health attribute is its maximum health.
    private double health = 20, maxHealth = 20;
    private final Map<org.bukkit.attribute.Attribute, double[]> attributes = new HashMap<>();
    public double getHealth() { return health; }
    public void setHealth(double value) { health = value; }
    public double getMaxHealth() { return maxHealth; }
    public void setMaxHealth(double value) { maxHealth = value; health = Math.min(health, value); }
    public synchronized org.bukkit.attribute.AttributeInstance getAttribute(org.bukkit.attribute.Attribute attribute) {
        double[] value = attribute == org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH ? null : attributes.computeIfAbsent(attribute, a -> new double[1]);
        return new org.bukkit.attribute.AttributeInstance() {
            public double getBaseValue() { return value == null ? maxHealth : value[0]; }
            public void setBaseValue(double v) { if (value == null) setMaxHealth(v); else value[0] = v; }
            public double getValue() { return getBaseValue(); }
        };
    }
    private org.bukkit.util.Vector velocity = new org.bukkit.util.Vector();
    public org.bukkit.util.Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(org.bukkit.util.Vector value) { velocity = value.clone(); }

    public boolean teleport(Location target) {
        StandInWorld from = (StandInWorld) StandInProxy.stateOf(getWorld());
        StandInWorld to = (StandInWorld) StandInProxy.stateOf(target.getWorld());
        location = target.clone();
        if (from != to) {
            from.remove(self);
            to.add(self);
        }
        return true;
    }

    /** Gone from its world; its passengers get off. */
    public void remove() {
        dead = true;
        getPassengers().forEach(this::removePassenger);
        ((StandInWorld) StandInProxy.stateOf(getWorld())).remove(self);
    }

    public synchronized List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    public synchronized boolean hasMetadata(String key) { return metadata.containsKey(key); }

    public synchronized void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v instanceof org.bukkit.metadata.FixedMetadataValue f && value instanceof org.bukkit.metadata.FixedMetadataValue g && f.getOwningPlugin() == g.getOwningPlugin());
        values.add(value);
    }

    public synchronized void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) {
            values.removeIf(v -> !(v instanceof org.bukkit.metadata.FixedMetadataValue f) || f.getOwningPlugin() == owner);
            if (values.isEmpty()) {
                metadata.remove(key);
            }
        }
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + getName() + " " + uuid + "}"; }
    /** The first block along the line of sight whose type is not in transparent (null: air only), or the last one within reach. */
    public org.bukkit.block.Block getTargetBlock(java.util.Set<org.bukkit.Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.1);
        org.bukkit.block.Block block = eye.getBlock();
        for (int i = 0; i < maxDistance * 10; i++) {
            block = eye.getBlock();
            if (transparent == null ? !block.getType().isAir() : !transparent.contains(block.getType())) {
                return block;
            }
            eye.add(step);
        }
        return block;
    }
    private net.minecraft.world.entity.Entity handle;
    private boolean silent, invulnerable, customNameVisible, gravity = true;
    private org.bukkit.entity.ItemDisplay.ItemDisplayTransform displayTransform;
    private org.bukkit.util.Transformation transformation;
    public void setSilent(boolean flag) { silent = flag; }
    private boolean visible = true, small, removeWhenFarAway = true, canPickupItems, collidable = true, canTick = true;
    public void setVisible(boolean flag) { visible = flag; }
    public void setSmall(boolean flag) { small = flag; }
    public void setRemoveWhenFarAway(boolean flag) { removeWhenFarAway = flag; }
    public void setCanPickupItems(boolean flag) { canPickupItems = flag; }
    public void setCollidable(boolean flag) { collidable = flag; }
    public void setCanTick(boolean flag) { canTick = flag; }
    private boolean basePlate = true;
    private org.bukkit.util.EulerAngle bodyPose;
    public void setBasePlate(boolean flag) { basePlate = flag; }
    public void setBodyPose(org.bukkit.util.EulerAngle pose) { bodyPose = pose; }
    /** An armor stand's helmet is its head equipment. */
    public ItemStack getHelmet() { return getEquipment().getHelmet(); }
    public void setHelmet(ItemStack item) { getEquipment().setItem(org.bukkit.inventory.EquipmentSlot.HEAD, item); }
    private final List<org.bukkit.potion.PotionEffect> potionEffects = new ArrayList<>();
    public synchronized boolean addPotionEffect(org.bukkit.potion.PotionEffect effect) { return potionEffects.add(effect); }
    public synchronized boolean addPotionEffects(java.util.Collection<org.bukkit.potion.PotionEffect> effects) { return potionEffects.addAll(effects); }
    public synchronized boolean hasPotionEffect(org.bukkit.potion.PotionEffectType type) { return potionEffects.stream().anyMatch(e -> e.getType() == type); }
    public synchronized void removePotionEffect(org.bukkit.potion.PotionEffectType type) { potionEffects.removeIf(e -> e.getType() == type); }
    /** Damage lowers the health, down to 0. */
    public void damage(double amount) { health = Math.max(0, health - amount); }
    public void damage(double amount, Entity source) { damage(amount); }
    private int experience;
    public void setExperience(int value) { experience = value; }
    public int getExperience() { return experience; }
    /** The block in front of the target block along the line of sight, and the target block. */
    public List<org.bukkit.block.Block> getLastTwoTargetBlocks(java.util.Set<org.bukkit.Material> transparent, int maxDistance) {
        org.bukkit.block.Block target = getTargetBlock(transparent, maxDistance);
        Location eye = getEyeLocation();
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.1);
        org.bukkit.block.Block before = eye.getBlock();
        while (!eye.getBlock().equals(target) && eye.distanceSquared(getEyeLocation()) < maxDistance * maxDistance) {
            before = eye.getBlock();
            eye.add(step);
        }
        return List.of(before, target);
    }
    private org.bukkit.projectiles.ProjectileSource shooter;
    public org.bukkit.projectiles.ProjectileSource getShooter() { return shooter; }
    public void setShooter(org.bukkit.projectiles.ProjectileSource source) { shooter = source; }
    /** A thrown item's stack (as an item frame's item). */
    public void setItem(ItemStack stack) { itemStack = stack; }

    /** Spawns the projectile at the eyes, shot by this entity, and fires ProjectileLaunchEvent; a cancelled launch removes it. */
    public <T extends org.bukkit.entity.Projectile> T launchProjectile(Class<? extends T> type) {
        T projectile = getWorld().spawn(getEyeLocation(), type, p -> ((StandInEntity) StandInProxy.stateOf(p)).shooter = (org.bukkit.projectiles.ProjectileSource) self);
        org.bukkit.event.entity.ProjectileLaunchEvent event = new org.bukkit.event.entity.ProjectileLaunchEvent(projectile);
        org.bukkit.Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            projectile.remove();
        }
        return projectile;
    }
    /** Standing on a block that is not air. */
    public boolean isOnGround() { return !getWorld().getBlockAt(location.getBlockX(), (int) Math.floor(location.getY() - 0.01), location.getBlockZ()).getType().isAir(); }
    private int fireTicks;
    private boolean visualFire;
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public int getFireTicks() { return fireTicks; }
    public void setVisualFire(boolean fire) { visualFire = fire; }
    private boolean ai = true;
    public void setAI(boolean flag) { ai = flag; }
    public boolean hasAI() { return ai; }
    public org.bukkit.entity.Pose getPose() { return org.bukkit.entity.Pose.STANDING; }
    public boolean isGliding() { return false; }
    public void setInvulnerable(boolean flag) { invulnerable = flag; }
    public void setGravity(boolean flag) { gravity = flag; }
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
    public void setItemDisplayTransform(org.bukkit.entity.ItemDisplay.ItemDisplayTransform transform) { displayTransform = transform; }
    public void setTransformation(org.bukkit.util.Transformation value) { transformation = value; }

    /** The server's entity (CraftEntity.getHandle): it holds the bounding box, which starts as a point at the entity's place. */
    public synchronized net.minecraft.world.entity.Entity getHandle() {
        if (handle == null) {
            try {
                // of the server's class for this kind of entity (a living entity's handle is an EntityLiving...)
                handle = (net.minecraft.world.entity.Entity) java.util.Arrays.stream(self.getClass().getInterfaces()).filter(CraftEntity.class::isAssignableFrom)
                        .findFirst().orElse(CraftEntity.class).getMethod("getHandle").getReturnType().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            handle.h(location.getX(), location.getY(), location.getZ());
            handle.setLevel(new net.minecraft.server.level.WorldServer(getWorld()));
            handle.a(new net.minecraft.world.phys.AxisAlignedBB(location.getX(), location.getY(), location.getZ(), location.getX(), location.getY(), location.getZ()));
        }
        return handle;
    }

    public org.bukkit.util.BoundingBox getBoundingBox() {
        net.minecraft.world.phys.AxisAlignedBB box = getHandle().cK();
        return new org.bukkit.util.BoundingBox(box.a, box.b, box.c, box.d, box.e, box.f);
    }
    /** What a living entity wears and holds, by slot; an empty slot holds air. */
    public static class Equipment {
        private final Map<org.bukkit.inventory.EquipmentSlot, ItemStack> items = new java.util.EnumMap<>(org.bukkit.inventory.EquipmentSlot.class);
        public synchronized ItemStack getItem(org.bukkit.inventory.EquipmentSlot slot) { return items.getOrDefault(slot, new ItemStack(org.bukkit.Material.AIR)); }
        public synchronized void setItem(org.bukkit.inventory.EquipmentSlot slot, ItemStack item) { items.put(slot, item); }
        public ItemStack getItemInMainHand() { return getItem(org.bukkit.inventory.EquipmentSlot.HAND); }
        public ItemStack getItemInOffHand() { return getItem(org.bukkit.inventory.EquipmentSlot.OFF_HAND); }
        public ItemStack getHelmet() { return getItem(org.bukkit.inventory.EquipmentSlot.HEAD); }
        public synchronized void clear() { items.clear(); }
    }

    private org.bukkit.inventory.EntityEquipment equipment;
    public synchronized org.bukkit.inventory.EntityEquipment getEquipment() {
        if (equipment == null) {
            equipment = StandInProxy.create(new Equipment(), org.bukkit.inventory.EntityEquipment.class);
        }
        return equipment;
    }

    // Riding: an entity carries its passengers; each passenger knows what it rides.
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean persistent = true;
    public void setPersistent(boolean flag) { persistent = flag; }
    public synchronized List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public synchronized Entity getPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }

    public synchronized boolean addPassenger(Entity passenger) {
        if (passengers.contains(passenger)) {
            return false;
        }
        StandInEntity rider = (StandInEntity) StandInProxy.stateOf(passenger);
        if (rider.vehicle != null) {
            rider.leaveVehicle();
        }
        passengers.add(passenger);
        rider.vehicle = self;
        return true;
    }

    /** Leaves only this passenger on board. */
    public synchronized boolean setPassenger(Entity passenger) {
        for (Entity e : new ArrayList<>(passengers)) {
            if (!e.equals(passenger)) {
                removePassenger(e);
            }
        }
        return addPassenger(passenger);
    }

    public synchronized boolean removePassenger(Entity passenger) {
        ((StandInEntity) StandInProxy.stateOf(passenger)).vehicle = null;
        return passengers.remove(passenger);
    }

    public boolean leaveVehicle() {
        return vehicle != null && ((StandInEntity) StandInProxy.stateOf(vehicle)).removePassenger(self);
    }

    /** The other entities within x, y and z of this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new java.util.ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        nearby.remove(self);
        return nearby;
    }
}
