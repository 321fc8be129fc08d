/*
 * Turns steer-vehicle input from a seated player into movement of the entity their SeatController
 * controls: jump lifts it, the dismount flag lowers a flying mount or unseats the player, and
 * direction keys set horizontal velocity through applySteering. Riders of a vehicle that is not an
 * armor stand, and players without a controller, are ignored.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Main;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class SteerVehicleListener extends PacketAdapter {
    public SteerVehicleListener() {
        super(new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.STEER_VEHICLE)
        );
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {

        if (event.isCancelled())
            return;

        Player p = event.getPlayer();
        if (p.getVehicle() != null && !(p.getVehicle() instanceof ArmorStand)) {
            return;
        }
        SeatController controller = CustomEntityManager.getInstance().getPassenger(p);
        if (controller == null) {
            return;
        }
        PacketContainer packet = event.getPacket();
        LivingEntity vehicle = controller.vehicle;

        boolean hoverOnJump = controller.getSeatData().canFly();
        // Boolean 0 is jump and boolean 1 is dismount; float 0 is sideways input and float 1 is
        // forward input.
        boolean dismount = (boolean) packet.getBooleans().read(1);

        if (controller.canControl()) {
            Vector vehicleVelocity = vehicle.getVelocity();
            float sideways = (float) packet.getFloat().read(0);
            float forward = (float) packet.getFloat().read(1);
            boolean jump = (boolean) packet.getBooleans().read(0);
            // Jumping adds 0.5 upward on the ground, or 0.1 in the air when the seat can fly.
            if (jump && vehicle.isOnGround()) {
                vehicleVelocity.add(new Vector(0, 0.5, 0));
            } else if (jump && controller.getSeatData().canFly()) {
                vehicleVelocity.add(new Vector(0, 0.1, 0));
            }
            // Clients for which Protocol.is_1_16 is true never dismount here. Otherwise an
            // airborne flying mount with AI and gravity sinks by 0.05 instead, and any other case
            // unseats the rider unless the seat is locked.
            if (dismount && !Protocol.is_1_16(event.getPlayer())) {
                if (hoverOnJump && !vehicle.isOnGround() && vehicle.hasAI() && vehicle.hasGravity()) {
                    vehicleVelocity.add(new Vector(0, -0.05, 0));
                } else {
                    if (!controller.isLocked()) {
                        CustomEntityManager.getInstance().removePassenger(p);
                    }
                }
            }
            // Speed is the model's movementSpeed on the ground and flyingSpeed in the air; the
            // vertical change above survives because applySteering keeps Y.
            vehicle.setVelocity(applySteering(
                            vehicleVelocity,
                            p,
                            sideways,
                            forward,
                            vehicle.isOnGround() ? controller.getSeatData().model.movementSpeed : controller.getSeatData().model.flyingSpeed
                    )
            );
            // The mount takes the rider's eye yaw but keeps its own pitch.
            vehicle.setRotation(p.getEyeLocation().getYaw(), vehicle.getEyeLocation().getPitch());
        } else {
            if (dismount && !Protocol.is_1_16(event.getPlayer())) {
                if (!controller.isLocked()) {
                    CustomEntityManager.getInstance().removePassenger(p);
                }
            }
        }
    }

    // Rotates the key input by the player's yaw, scales it to the given speed and keeps the vertical velocity.
    private Vector applySteering(Vector vectorIn, Player player, float sideways, float forward, double speedIn) {

        vectorIn.setX(0);
        vectorIn.setZ(0);

        Vector keyVector = new Vector(sideways, 0, forward);

        if (keyVector.length() > 0) {
            double yawRad = Math.toRadians(player.getLocation().getYaw());
            double cos = Math.cos(yawRad);
            double sin = Math.sin(yawRad);

            // Rotation by the player's yaw: at yaw 90, cos 0 and sin 1, so forward input (0, 0, 1)
            // becomes (-1, 0, 0).
            double newX = keyVector.getX() * cos - keyVector.getZ() * sin;
            double newZ = keyVector.getX() * sin + keyVector.getZ() * cos;
            keyVector.setX(newX);
            keyVector.setZ(newZ);

            // Normalizing gives diagonal input, of length square root of 2, the same speed as
            // straight input.
            keyVector.normalize().multiply(speedIn);
        }

        // With no key input the result is (0, y, 0), which stops horizontal motion.
        return keyVector.add(vectorIn);
    }
}
