package ia.command;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.util.Vector;

/**
 * One seat of a custom entity. It tracks the rider and the stand they ride on the server, and
 * sends packets that show the rider on seat.mountPoint to viewers.
 */
public class SeatController {
    public final ModelPart seat;
    public LivingEntity passenger;
    public LivingEntity vehicle;
    public boolean defaultCanControl;
    private boolean canControlFlag;
    public ArmorStand mountStand;
    private boolean locked;
    private MountPacket packetSender;
    private float savedYaw;
    private float savedPitch;
    private Location savedLocation;

    /**
     * canControl is kept as the default that ejectPassenger restores.
     */
    public SeatController(ModelPart seat, boolean canControl) {
        this.seat = seat;
        this.vehicle = seat.entity.getEntity2();
        this.defaultCanControl = canControl;
        this.canControlFlag = defaultCanControl;
    }

    public boolean hasPassenger() {
        return passenger != null;
    }

    public CustomEntityInstance getSeatData() {
        return seat.entity;
    }

    @SuppressWarnings("ConstantConditions")
    void teleportToSeat() {
        Location l = seat.getSeatLocation();
        // spawnMountStand reads the passenger's world and the packets use its entity id, so
        // passenger must already be set.
        passenger.teleport(l);

        spawnMountStand();
        sendPassengerPackets();
    }

    public void setPassenger(LivingEntity player) {
        // While occupied, the base entity stops colliding and, if it is a Mob, loses awareness.
        // Both are restored only once no seat of the entity is occupied.
        if (vehicle != null) {
            vehicle.setCollidable(false);
            if (vehicle instanceof Mob) {
                EntityHelper.getAccess().setAware((Mob) vehicle, false);
            }
        }
        this.passenger = player;
        teleportToSeat();
    }

    public void removePassenger() {
        ejectPassenger(true);
    }

    public void ejectPassenger(boolean dismount) {
        if (passenger == null) {
            return;
        }

        // passenger is cleared first, so hasPassenger is false for the rest of this call and a
        // repeated call returns early.
        LivingEntity targetPassanger = passenger;
        passenger = null;

        clearPassengerPackets();

        if (vehicle != null) {
            if (seat.entity.countOccupiedSeats() == 0) {
                vehicle.setCollidable(true);
                if (vehicle instanceof Mob) {
                    EntityHelper.getAccess().setAware((Mob) vehicle, true);
                }
            }
        }

        if (mountStand != null) {
            // dismount defers removing the stand to Scheduler.executeLater; otherwise the stand is
            // removed immediately.
            if (dismount) {
                Scheduler.runSync(() -> dismountAndTeleport(targetPassanger));
            } else {
                dismountAndTeleport(targetPassanger);
            }
        }
        this.canControlFlag = defaultCanControl;
    }

    @SuppressWarnings("ConstantConditions")
    private void dismountAndTeleport(LivingEntity targetPassanger) {
        // Traces from 1 block above the stand down to 5 below it, a 6-block span.
        Vector vector = RayTraceUtil.rayTrace(
                mountStand.getLocation().clone().add(0, 1, 0),
                mountStand.getLocation().clone().add(0, -5, 0)
        );
        mountStand.eject();
        mountStand.remove();

        CustomEntityManager.getInstance().trackedIds.remove(Integer.valueOf(mountStand.getEntityId()));

        // If nothing is hit, the passenger stays where they are.
        if (vector != null) {
            Location l2 = targetPassanger.getLocation();
            // The cast truncates toward zero before adding 1, so a hit at y=64.3 places the
            // passenger at 65.0 with their own yaw and pitch.
            vector.setY((int) vector.getY() + 1);
            Location vturn = vector.toLocation(targetPassanger.getWorld());
            vturn.setYaw(l2.getYaw());
            vturn.setPitch(l2.getPitch());
            targetPassanger.teleport(vturn);
        }
    }

    public void spawnMountStand() {
        // An invisible, non-ticking marker named "IA_mount", removed when far away.
        mountStand = passenger.getWorld().spawn(seat.mountPoint.getLocation(), ArmorStand.class, input -> {
            input.setVisible(false);
            input.setMarker(true);
            input.setCollidable(false);
            EntityHelper.setStandTickable(input, false);
            input.setAI(false);
            input.setRemoveWhenFarAway(true);
            input.setCustomName("IA_mount");
            input.setCustomNameVisible(false);
        });

        // Its id stays in trackedIds until dismountAndTeleport removes it.
        CustomEntityManager.getInstance().trackedIds.add(Integer.valueOf(mountStand.getEntityId()));
        EntityHelper.getAccess().clearLevelCallback(mountStand);

        // The passenger is mounted on the server, then the stand is destroyed on each viewer's
        // client, so viewers see the rider on the mount point through the passenger packets.
        mountStand.addPassenger(passenger);
        sendMountPackets();
    }

    public void sendMountPackets() {
        if (mountStand == null) {
            return;
        }

        // Destroy the mount stand client-side for every viewer
        PacketContainer destroyEntityPacket = PacketSender.createDestroyPacket(mountStand.getEntityId());
        List<PlayerTracker> trackedPlayers = getSeatData().getViewers();
        for (int i = 0; i < trackedPlayers.size(); i++) {
            PacketSender.sendPacket(trackedPlayers.get(i).player, destroyEntityPacket);
        }
    }


    /**
     * One MountPacket per seat, bound on first use to seat.mountPoint's entity id.
     */
    private void initPacketSender() {
        if (packetSender == null) {
            packetSender = new MountPacket();
            packetSender.setEntityId(seat.mountPoint.entityId);
        }
    }

    public void sendPassengerPackets() {
        if (hasPassenger()) {
            initPacketSender();
            packetSender.setPassengerIds(new int[]{passenger.getEntityId()});
            List<PlayerTracker> players = seat.entity.getViewers();
            for (int i = 0; i < players.size(); i++) {
                PlayerTracker playerTracker = players.get(i);
                packetSender.send(playerTracker.player);
            }
        }
    }

    /**
     * Same as sendPassengerPackets, but only to viewers whose tracker reports isClose.
     */
    public void sendVisiblePassengerPackets() {
        if (hasPassenger()) {
            initPacketSender();
            packetSender.setPassengerIds(new int[]{passenger.getEntityId()});
            List<PlayerTracker> players = seat.entity.getViewers();
            for (int i = 0; i < players.size(); i++) {
                PlayerTracker pt = players.get(i);
                if (pt.isClose()) {
                    packetSender.send(pt.player);
                }
            }
        }
    }

    /**
     * An empty passenger list tells every viewer that the mount point has no riders.
     */
    void clearPassengerPackets() {
        initPacketSender();
        packetSender.setPassengerIds(new int[]{});
        List<PlayerTracker> players = seat.entity.getViewers();
        for (int i = 0; i < players.size(); i++) {
            packetSender.send(players.get(i).player);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void updateMountLocation() {
        if (mountStand == null) {
            return;
        }

        // Yaw and pitch come from the whole entity, position from the mount point. The saved
        // location is later used by teleportPassengerAbove.
        this.savedYaw = seat.entity.getLocation().getYaw();
        this.savedPitch = seat.entity.getLocation().getPitch();

        this.savedLocation = seat.mountPoint.getLocation();
        EntityHelper.getAccess().teleport(//
                mountStand, //
                savedLocation.getX(), //
                savedLocation.getY(), //
                savedLocation.getZ(), //
                savedYaw, //
                savedPitch, //
                false //
        );

        seat.mountPoint.setYaw(savedYaw);
    }

    public void teleportPassengerAbove() {
        if (savedLocation == null) {
            return;
        }
        // Places the passenger 1.213 above the last mount position. It does nothing until
        // updateMountLocation has run.
        EntityHelper.getAccess().setPosition(passenger, savedLocation.getX(), savedLocation.getY() + 1.213, savedLocation.getZ());
    }

    /**
     * Boxed parameter, so passing null throws NullPointerException on unboxing.
     */
    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean canControl() {
        return canControlFlag;
    }

    public void setCanControl(boolean canControl) {
        this.canControlFlag = canControl;
    }

}
