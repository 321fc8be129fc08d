/*
 * Holds per-ride data for one seated vehicle: settings, seat, fuel item, fuel timing and last yaw.
 * It also spawns smoke at a point offset from the seat, either on demand or from a repeating task.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class VehicleState {
    public VehicleEntity settings;
    public Entity sourceEntity;
    public ArmorStand seat;
    public NItem fuelItem;
    public Long lastFuelTime;
    public double lastYaw;
    public Vector smokeOffset;
    public Location smokeLocation;

    double yawRadians;
    BukkitTask smokeTask;

    public VehicleState(VehicleEntity settings, ArmorStand seat, Entity sourceEntity, NItem fuelItem, Long lastFuelTime) {
        this.settings = settings;
        this.seat = seat;
        this.sourceEntity = sourceEntity;
        this.fuelItem = fuelItem;
        this.lastFuelTime = lastFuelTime;
        // Cloned so the smoke offset is a separate Vector from the settings' seat offset.
        this.smokeOffset = settings.getSeatOffset().clone();
        lastYaw = seat.getLocation().getYaw();
        smokeLocation = seat.getLocation().clone();
    }

    public void spawnSmoke(Location standLocation) {
        // No smoke while any velocity component exceeds 0.35.
        if (Math.abs(seat.getVelocity().getX()) > 0.35f || Math.abs(seat.getVelocity().getY()) > 0.35f || Math.abs(seat.getVelocity().getZ()) > 0.35f)
            return;

        yawRadians = Math.toRadians(standLocation.getYaw());
        // Rotates the offset's x and z by the yaw: at yaw 90, offset (1, 0, 2) lands 2 blocks
        // toward -x and 1 toward +z.
        smokeLocation.setX(standLocation.getX() + smokeOffset.getX() * Math.cos(yawRadians) + smokeOffset.getZ() * -Math.sin(yawRadians));
        smokeLocation.setY(standLocation.getY() + smokeOffset.getY());
        smokeLocation.setZ(standLocation.getZ() + smokeOffset.getX() * Math.sin(yawRadians) + smokeOffset.getZ() * Math.cos(yawRadians));
        standLocation.getWorld().spawnParticle(Particle.SMOKE, smokeLocation.getX(), smokeLocation.getY(), smokeLocation.getZ(), settings.getSeatIndex(), 0.0, 0.0, 0.0, 0.0);
    }

    public void startSmokeTask() {
        // A seat index of 0 or less means no smoke, so no task is started.
        if (settings.getSeatIndex() <= 0) return;

        // Starts after 5 ticks, repeats every 10, and cancels itself once the seat has no
        // passenger.
        smokeTask = Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            if (seat.getPassenger() == null)
                stopSmokeTask();
            else
                spawnSmoke(seat.getLocation());
        }, 5, 10);

    }

    public void stopSmokeTask() {
        if (settings.getSeatIndex() <= 0) return;

        if (smokeTask != null)
            smokeTask.cancel();
    }
}
