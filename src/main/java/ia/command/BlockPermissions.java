package ia.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

/**
 * World helpers around blocks and players: who is near a location, whether other plugins let a
 * player change a block or an entity hurt another, yaw/face/rotation maths, and block text for
 * log lines.
 * <p>
 * The protection checks fire a test event, a subclass of the plain Bukkit event, and read whether
 * another plugin cancelled it; the plugin's own block listeners skip such events through
 * {@link EventBus#isIgnored}.
 */
public final class BlockPermissions {
    /** Blocks a target-block ray passes through: the airs. */
    public static final Set<Material> IGNORED_BLOCKS = Collections.unmodifiableSet(EnumSet.of(Material.AIR, Material.CAVE_AIR, Material.VOID_AIR));
    /** The airs and the liquids, so the ray stops only at a block that is not a fluid. */
    public static final Set<Material> SECONDARY_IGNORED_BLOCKS = Collections.unmodifiableSet(EnumSet.of(Material.AIR, Material.CAVE_AIR, Material.VOID_AIR, Material.WATER, Material.LAVA));

    // Index i is the face a yaw of i * 90 (or i * 45) degrees looks at: 0 is south, 90 west.
    private static final BlockFace[] AXIS = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
    private static final BlockFace[] RADIAL = {BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST,
            BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST};

    private BlockPermissions() {
    }

    /** Players in the location's world within its view distance. */
    public static List<Player> getNearbyPlayers(Location location) {
        return getNearbyPlayers(location, location.getWorld().getViewDistance() * 16);
    }

    /** Players in the location's world at most radius blocks away from it. */
    public static List<Player> getNearbyPlayers(Location location, int radius) {
        List<Player> players = new ArrayList<>();
        double max = (double) radius * radius;
        for (Player player : location.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(location) <= max) {
                players.add(player);
            }
        }
        return players;
    }

    /** Whether a player is within view distance of the block. */
    public static boolean hasNearby(Block block) {
        return !getNearbyPlayers(block.getLocation()).isEmpty();
    }

    /** Whether a player stands within view distance, counted in chunks, of the chunk. */
    public static boolean isChunkOccupied(Chunk chunk) {
        World world = chunk.getWorld();
        int viewDistance = world.getViewDistance();
        for (Player player : world.getPlayers()) {
            Location location = player.getLocation();
            if (Math.abs((location.getBlockX() >> 4) - chunk.getX()) <= viewDistance
                    && Math.abs((location.getBlockZ() >> 4) - chunk.getZ()) <= viewDistance) {
                return true;
            }
        }
        return false;
    }

    /** Entities in the box reaching radius blocks from the location on each axis. */
    public static Collection<Entity> getNearbyEntities(Location location, double radius) {
        return location.getWorld().getNearbyEntities(location, radius, radius, radius);
    }

    /** The entities of one type in the box reaching radius blocks from the location. */
    public static Collection<Entity> getNearbyEntities(Location location, double radius, EntityType type) {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : getNearbyEntities(location, radius)) {
            if (entity.getType() == type) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /** Whether another plugin lets the player place a block at this block. */
    public static boolean canBuild(Block block, Player player) {
        return EventBus.callEvent(new TestPlaceEvent(block, player));
    }

    /** True when another plugin refuses the player breaking (so replacing) this block. */
    public static boolean isDenied(Player player, Block block) {
        return !EventBus.callEvent(new TestBreakEvent(block, player));
    }

    /**
     * Whether another plugin lets the attacker hurt the target; a projectile attacks as a
     * projectile.
     */
    public static boolean canDamage(Entity attacker, Entity target) {
        DamageCause cause = attacker instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
        return EventBus.callEvent(new TestDamageEvent(attacker, target, cause));
    }

    /** Whether hitting the block can make a swing sound: anything but air and liquids. */
    public static boolean isSwingable(Block block) {
        return !block.getType().isAir() && !block.isLiquid();
    }

    /** The yaw rounded to the nearest 90 degrees, or 45 with subCardinal. */
    public static float snapYaw(float yaw, boolean subCardinal) {
        float step = subCardinal ? 45f : 90f;
        return Math.round(yaw / step) * step;
    }

    /** The face a yaw looks at, among the eight horizontal ones. */
    public static BlockFace yawToFace(float yaw) {
        return yawToFace(yaw, true);
    }

    /** The face a yaw looks at: NORTH, EAST, SOUTH, WEST, and the four between with subCardinal. */
    public static BlockFace yawToFace(float yaw, boolean subCardinal) {
        if (subCardinal) {
            return RADIAL[Math.round(yaw / 45f) & 0x7];
        }
        return AXIS[Math.round(yaw / 90f) & 0x3];
    }

    /** The yaw looking at a horizontal face; 0 (south) for UP, DOWN and SELF. */
    public static float faceToYaw(BlockFace face) {
        for (int i = 0; i < RADIAL.length; i++) {
            if (RADIAL[i] == face) {
                return i * 45f;
            }
        }
        return 0f;
    }

    /**
     * The item frame rotation for a yaw: each of the eight rotations is a 45 degree step, NONE
     * being a yaw of 0.
     */
    public static Rotation yawToRotation(float yaw) {
        return Rotation.values()[Math.round(yaw / 45f) & 0x7];
    }

    /** The face an item frame rotation looks at, the inverse of yawToRotation. */
    public static BlockFace rotationToFace(Rotation rotation) {
        return RADIAL[rotation.ordinal()];
    }

    /** The one of the six faces closest to the direction. */
    public static BlockFace directionToFace(Vector direction) {
        double x = direction.getX();
        double y = direction.getY();
        double z = direction.getZ();
        if (Math.abs(x) >= Math.abs(y) && Math.abs(x) >= Math.abs(z)) {
            return x > 0 ? BlockFace.EAST : BlockFace.WEST;
        }
        if (Math.abs(y) >= Math.abs(z)) {
            return y > 0 ? BlockFace.UP : BlockFace.DOWN;
        }
        return z > 0 ? BlockFace.SOUTH : BlockFace.NORTH;
    }

    /** The middle of the block. */
    public static Location center(Block block) {
        return block.getLocation().add(0.5, 0.5, 0.5);
    }

    /** The block's coordinates as "x y z", for log lines that name the world apart. */
    public static String formatBlock(Block block) {
        return block.getX() + " " + block.getY() + " " + block.getZ();
    }

    /** What the block is and where it lies, for log lines: "(type, biome)". */
    public static String describeBlock(Block block) {
        return "(" + block.getType().name().toLowerCase() + ", biome " + block.getBiome().name().toLowerCase() + ")";
    }

    private static final class TestPlaceEvent extends BlockPlaceEvent {
        TestPlaceEvent(Block block, Player player) {
            super(block, block.getState(), block.getRelative(BlockFace.DOWN), player.getInventory().getItemInMainHand(), player, true, EquipmentSlot.HAND);
        }
    }

    private static final class TestBreakEvent extends BlockBreakEvent {
        TestBreakEvent(Block block, Player player) {
            super(block, player);
        }
    }

    private static final class TestDamageEvent extends EntityDamageByEntityEvent {
        @SuppressWarnings("deprecation")
        TestDamageEvent(Entity attacker, Entity target, DamageCause cause) {
            super(attacker, target, cause, 0.0);
        }
    }
}
