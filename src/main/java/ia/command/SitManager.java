package ia.command;

import dev.lone.itemsadder.Main;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.EulerAngle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Seats players and mobs on invisible armor stands tagged with SEAT_KEY. Only one instance is
 * used, created on first getInstance.
 */
public class SitManager implements Lifecycle {
    private static SitManager instance;

    public static final NamespacedKey SEAT_KEY = new NamespacedKey("itemsadder", "sit_manager_seat");

    /**
     * Weak keys, so a logged-out or unloaded rider does not stay in memory through these maps.
     */
    private final WeakHashMap<LivingEntity, Entity> passengerSeats = new WeakHashMap<>();
    /**
     * Maps each player to the entity they sat on, so the player can be unseated when that entity
     * is removed.
     */
    private final WeakHashMap<Player, Entity> playerVehicles = new WeakHashMap<>();

    SitManager() {
        instance = this;
        EventBus.register(this, Main.getPlugin2());
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // On rejoin, a tagged stand the player still rides is recorded again, so unsitPlayer can
        // remove it. Other vehicles are ignored.
        if (!player.isInsideVehicle()) return;
        Entity vehicle = player.getVehicle();

        if (!(vehicle instanceof ArmorStand)) {
            return;
        }
        if (vehicle.getPersistentDataContainer().has(SEAT_KEY, PersistentDataType.BYTE)) {
            passengerSeats.put(player, vehicle);
        }
    }

    public static SitManager getInstance() {
        if (instance == null) {
            instance = new SitManager();
        }
        return instance;
    }

    public boolean sitPlayer(Player player, Entity baseEntity, @Nullable Block baseBlock, double seatHeight, boolean gravity, boolean small,
                             boolean marker, boolean sitInFront) {
        // baseYOffset is -0.9875 for small stands and -2.185 otherwise.
        return sitPlayerAt(player, baseEntity, baseBlock, seatHeight, small ? -0.9875 : -2.185, gravity, small, marker, sitInFront);
    }

    public boolean sitPlayerAt(Player player, Entity baseEntity, @Nullable Block snapBlock, double seatHeight,
                               double baseYOffset, boolean gravity, boolean small, boolean marker, boolean reverseDirection) {
        Location location;
        // Snapping centres the seat on the block: the block corner plus 0.5 on X and Z.
        if (snapBlock != null) {
            location = snapBlock.getLocation();
            location.add(.5, 0, .5);
        }
        else {
            location = baseEntity.getLocation().clone();
        }

        // For item frames the yaw follows the frame rotation, and the face is flipped unless
        // reverseDirection is set. Other entities keep the computed location's yaw unless
        // reverseDirection is set, in which case the base entity's yaw plus 180 is used.
        if (EntityHelper.isItemFrameType(baseEntity.getType())) {
            // Item frames: the yaw follows the frame rotation
            location.setPitch(0);
            BlockFace face = BlockPermissions.rotationToFace(((ItemFrame) baseEntity).getRotation());
            if (!reverseDirection) {
                face = face.getOppositeFace();
            }
            float yaw = BlockPermissions.faceToYaw(face);
            location.setYaw(yaw);
        } else if (reverseDirection) {
            location.setYaw(baseEntity.getLocation().getYaw() + 180);
        }

        // If a player is found within 0.5 of the spot, nothing is spawned and false is returned.
        if (!BlockPermissions.getNearbyEntities(location, 0.5, EntityType.PLAYER).isEmpty()) return false;

        // Teleport happens before location.add below, which changes location in place. The stand
        // lands baseYOffset + seatHeight above the player; for example a small stand with
        // seatHeight 0.5 lands at 0.5 - 0.9875 = -0.4875.
        player.teleport(location);

        // spawn armor stand to sit on
        ArmorStand stand = location.getWorld().spawn(location.add(0, baseYOffset + seatHeight, 0), ArmorStand.class, input -> {
            input.setVisible(false);
            input.setGravity(gravity);
            input.setSmall(small);
            input.setCollidable(marker);
            input.setAI(true);
            input.setBasePlate(false);
            input.setCanPickupItems(false);
            input.setRemoveWhenFarAway(false);
            input.setInvulnerable(false);
            input.setSilent(true);
            // This tag is what onPlayerJoin checks to recognise the stand as a seat after a
            // rejoin.
            input.getPersistentDataContainer().set(SEAT_KEY, PersistentDataType.BYTE, (byte) 1);
            input.setBodyPose(new EulerAngle(0, 30, 0));
        });

        // A player already recorded keeps the first stand entry, and this new stand is not stored.
        if (!passengerSeats.containsKey(player)) {
            passengerSeats.put(player, stand);
        }
        playerVehicles.put(player, baseEntity);
        stand.setPassenger(player);
        return true;
    }

    /**
     * Mounts any living entity on a stand spawned seatHeight above l. playerVehicles is not
     * touched, so onSeatEntityRemoved never unseats these riders.
     */
    public ArmorStand mountEntity(LivingEntity entity, Location l, double seatHeight, boolean gravity) {
        // Cloned so that location.add below does not move the caller's Location.
        Location location = l.clone();

        entity.teleport(location);

        ArmorStand stand = location.getWorld().spawn(location.add(0, seatHeight, 0), ArmorStand.class, input -> {
            input.setVisible(false);
            input.setGravity(false);
            input.setAI(true);
            input.setCollidable(false);
            input.setCanPickupItems(false);
            input.setRemoveWhenFarAway(false);
            input.setInvulnerable(false);
            input.setSilent(true);
            input.getPersistentDataContainer().set(SEAT_KEY, PersistentDataType.BYTE, (byte) 1);
        });

        if (!passengerSeats.containsKey(entity)) {
            passengerSeats.put(entity, stand);
        }

        stand.setPassenger(entity);
        return stand;
    }

    /**
     * Removes the recorded stand, then forgets both mappings. A player with no entries is left
     * unchanged.
     */
    public void unsitPlayer(Player player) {
        if (passengerSeats.containsKey(player)) {
            passengerSeats.get(player).remove();
        }
        playerVehicles.remove(player);
        passengerSeats.remove(player);
    }

    /**
     * seat is the entity sat on, matched by UUID. Only the first match is unseated, and returning
     * right away avoids continuing to iterate a map that unsitPlayer just changed.
     */
    public void onSeatEntityRemoved(Entity seat) {
        for (Map.Entry<Player, Entity> next : playerVehicles.entrySet()) {
            if (next.getValue().getUniqueId().equals(seat.getUniqueId())) {
                this.unsitPlayer(next.getKey());
                return;
            }
        }
    }

    /**
     * True when a stand is recorded, not necessarily while the player is still riding it.
     */
    public boolean isSitting(@NotNull Player player) {
        return passengerSeats.containsKey(player);
    }

}
