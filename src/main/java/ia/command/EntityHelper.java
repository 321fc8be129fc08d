package ia.command;

import org.bukkit.Material;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.Nullable;

/**
 * Handles Entity related operations
 */
public final class EntityHelper {

    /**
     * Platform-specific bridge, resolved once through ConstructorFinder.
     */
    private final EntityBridge access;

    private static EntityHelper instance;

    EntityHelper() {
        this.access = ConstructorFinder.getImplementation(EntityBridge.class);
    }

    /**
     * Lazy and unsynchronized; make the first call from the main server thread.
     */
    private static EntityHelper getInstance() {
        if (instance == null) {
            instance = new EntityHelper();
        }
        return instance;
    }

    /**
     * Get the nms entity access
     *
     * @return The entity access
     */
    public static EntityBridge getAccess() {
        return getInstance().access;
    }

    /**
     * Set armor stand canTick option
     *
     * @param stand
     *                 The armor stand
     * @param tickable
     *                 True to enable
     */
    public static void setStandTickable(ArmorStand stand, boolean tickable) {
        // Does nothing on non-modern servers.
        if (!ServerFlags.modern) return;

        try {
            // Platforms without setCanTick throw NoSuchMethodError, which is swallowed so the call
            // becomes a no-op.
            stand.setCanTick(tickable);
        } catch (NoSuchMethodError ignored) {

        }
    }

    /**
     * Set entity float field value
     *
     * @param entity
     *                 The entity
     * @param head0
     *                 The field value
     */
    public static void setEntityFloat(Entity entity, float head0) {
        // The float is passed to the bridge as head yaw.
        getInstance().access.setHeadYaw(entity, head0);
    }

    /**
     * Set entity flag value
     *
     * @param entity
     *                 The entity
     * @param flying
     *                 The field value
     */
    public static void setEntityFlag(Entity entity, boolean flying) {
        // The bridge sets the flag and refreshes the entity in one call.
        getInstance().access.setFlagAndRefresh(entity, flying);
    }

    /**
     * Set entity radius attribute value
     *
     * @param entity
     *                 The entity
     * @param radius
     *                 The radius
     */
    public static void setEntityRadius(Entity entity, float radius) {
        // The float radius goes to the bridge as an attribute value.
        getInstance().access.setAttributeValue(entity, radius);
    }

    /**
     * Set entity bounding box size
     *
     * @param entity
     *                   The entity
     * @param width
     *                   X length
     * @param depth
     *                   Z length
     * @param height
     *                   Y length
     */
    @Deprecated
    public static void setEntityVector(Entity entity, double width, double depth, double height) {
        getInstance().access.setBoxSize(entity, width, depth, height);
    }

    /**
     * Set entity bounding box
     *
     * @param entity
     *                    The entity
     * @param aabb
     *                    Bounding box
     */
    @Deprecated
    public static void setEntityBox(Entity entity, BoundingBox aabb) {
        // Arguments are reordered from the box's min/max per axis to the bridge's x, x1, y, y1, z,
        // z1 order.
        getInstance().access.setBoundingBox(entity, aabb.getMinX(), aabb.getMaxX(), aabb.getMinY(), aabb.getMaxY(), aabb.getMinZ(), aabb.getMaxZ());
    }

    /**
     * Set entity bounding box
     *
     * @param entity
     *                   The entity
     * @param x
     *                   First X position
     * @param x1
     *                   Second X position
     * @param y
     *                   First Y position
     * @param y1
     *                   Second Y position
     * @param z
     *                   First Z position
     *
     * @param z1
     *                   Second Z position
     * @return The Bukkit axis aligned bounding box
     */
    @Deprecated
    public static BoundingBox setEntityBoundingBox(Entity entity, double x, double x1, double y, double y1, double z, double z1) {
        getInstance().access.setBoundingBox(entity, x, x1, y, y1, z, z1);
        // Reads the box back from the entity, so the result reflects what the platform actually
        // applied.
        return entity.getBoundingBox();
    }

    /**
     * Check if the entity is able to fly
     *
     * @param entity
     *                   The entity
     * @return True if it's a flying entity type
     */
    public static boolean isFlying(LivingEntity entity) {
        // Types outside this fixed list count as non-flying.
        switch (entity.getType()) {
            case VEX:
            case GHAST:
            case WITHER:
            case BLAZE:
            case ENDER_DRAGON:
            case BAT:
            case PARROT:
            case PHANTOM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Check if the entity will burn in sun if exposed
     *
     * @param entity
     *                   The entity
     * @return True if the entity will burn in sun if exposed
     */
    public static boolean isSunBurningEntity(Entity entity) {
        if (!isSunBurnableType(entity.getType())) {
            return false;
        }
        // Sky light of 12 or more counts as exposed; rain and helmets are not considered.
        return entity.getLocation().getBlock().getLightFromSky() > 11;
    }

    /**
     * Check whether entity type burns in sunlight
     *
     * @param type
     *                 Entity type
     * @return True if entity type is sun burnable
     */
    public static boolean isSunBurnableType(EntityType type) {
        // Types outside this fixed list never count as sun-burnable.
        switch (type) {
            case ZOMBIE:
            case ZOMBIE_VILLAGER:
            case STRAY:
            case PHANTOM:
            case DROWNED:
                return true;
            default: return false;
        }
    }

    /**
     * Drop projectile item
     *
     * @param entity
     *                   The projectile
     */
    public static void dropProjectile(Projectile entity) {
        // The projectile is removed first, even when no item is dropped afterwards.
        entity.remove();
        if (entity instanceof Arrow) {
            // Arrows whose pickup isn't allowed are removed without a drop.
            if (((Arrow) entity).getPickupStatus() != AbstractArrow.PickupStatus.ALLOWED) {
                return;
            }
        }
        ItemStack item = EmptySlots.findItem(entity);
        // No drop when no item can be found for the projectile.
        if (item != null) {
            ItemDropper.drop(entity.getLocation(), item);
        }
    }

    /**
     * Covers both regular and glow item frames.
     */
    public static boolean isItemFrame(Material material) {
        return material == Material.ITEM_FRAME || material == Material.GLOW_ITEM_FRAME;
    }

    /**
     * Covers both regular and glow item frame entities.
     */
    public static boolean isItemFrameType(EntityType entityType) {
        return entityType == EntityType.ITEM_FRAME || entityType == EntityType.GLOW_ITEM_FRAME;
    }

    /**
     * Tridents count as arrow-like here.
     */
    public static boolean isArrowLike(Projectile projectile) {
        switch (projectile.getType()) {
            case ARROW:
            case SPECTRAL_ARROW:
            case TRIDENT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get projectile item respective to platform version
     *
     * @param projectile
     *                       The projectile
     * @return The item
     */
    @Nullable
    public static ItemStack getProjectileItem(Projectile projectile) {
        try {
            switch (projectile.getType()) {
                case POTION:
                    return ((ThrownPotion) projectile).getItem();
                case EGG:
                    return ((Egg) projectile).getItem();
                case ENDER_PEARL:
                    return ((EnderPearl) projectile).getItem();
                case EXPERIENCE_BOTTLE:
                    return ((ThrownExpBottle) projectile).getItem();
                case SNOWBALL:
                    return ((Snowball) projectile).getItem();
                default:
                    // Every arrow type falls through to here; on non-modern servers the item comes
                    // from the bridge.
                    if (projectile instanceof AbstractArrow) {
                        if ((ServerFlags.modern)) {
                            return ((AbstractArrow) projectile).getItemStack();
                        } else {
                            return getAccess().getArrowItem(projectile);
                        }
                    }
                    return null;
            }
        } catch (NoSuchMethodError ignored) {
        }
        return null;
    }

}
