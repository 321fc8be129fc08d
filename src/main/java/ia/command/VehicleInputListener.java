/*
 * Intercepts incoming packets from players riding a slime or armor stand that carries onIAVehicle
 * metadata, cancels them, and turns their inputs into seat movement. Rider state comes from
 * VehicleListener.ridersByPlayer; a missing state or seat, or items not loaded yet, makes the
 * player dismount. With a state, it turns the seat to the player's yaw, burns fuel while moving,
 * then pushes the seat forward, backward or up.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

class VehicleInputListener extends PacketAdapter {

    VehicleInputListener(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if (player.getVehicle() == null) return;
        if (player.getVehicle().getType() != EntityType.SLIME && !(player.getVehicle() instanceof ArmorStand)) return;
        if (!player.hasMetadata("onIAVehicle")) return;

        // Cancelled before any state check, so every input from a marked rider is handled only
        // here.
        event.setCancelled(true);
        if (!Core.getInstance().itemsLoaded) {
            // World changes go through runSync, while the metadata is removed at once so later
            // packets fail the check above.
            Scheduler.runSync(() -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 5));
                player.leaveVehicle();
            });
            player.removeMetadata("onIAVehicle", Main.getInstance());
            return;
        }

        VehicleState state = VehicleListener.ridersByPlayer.get(player);

        PacketContainer packet = event.getPacket();
        boolean jumping = packet.getBooleans().read(0);
        boolean petWantsMove = packet.getBooleans().read(1);
        // The first float is read and discarded.
        packet.getFloat().read(0);
        float playerWantsMove = packet.getFloat().read(1);


        if (state != null && state.seat != null) {
            ArmorStand seat = state.seat;
            if (petWantsMove) {
                // With the second boolean set, the rider is dismounted when the block under the
                // seat is solid, water or lava.
                if (seat.getLocation().subtract(0, 1, 0).getBlock().getType().isSolid() || seat.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.WATER || seat.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.LAVA) {
                    VehicleListener.dismountLater(player, true);
                    return;
                }

                if (state.settings.getBraking() > 0) {
                    Vector newVelocity = player.getLocation().getDirection().multiply(state.settings.getBraking());
                    newVelocity.setY(-1);
                    seat.setVelocity(newVelocity);
                }
            }
            NItem fuelItem = state.fuelItem;
            // A lifetime of -1 means fuel is never checked or spent; otherwise an empty tank stops
            // everything below, steering included.
            if (state.settings.getLifetimeTicks() != -1 && fuelItem.getInt("Fuel") <= 0)
                return;
            state.lastYaw = seat.getLocation().getYaw();
            EntityHelper.getAccess().setYaw(seat, player.getLocation().getYaw());
            if (seat.getPassenger() != null && seat.getPassenger().getType() == EntityType.SLIME) {
                EntityHelper.getAccess().setYaw(seat.getPassenger(), seat.getLocation().getYaw());
            }

            // At most one unit is burned per 1000 ms while moving or jumping: Fuel 10 becomes 9,
            // the bar shows 9 against the lifetime as max, and the saved item goes back on the
            // seat's helmet.
            if ((playerWantsMove != 0 || jumping) && state.settings.getLifetimeTicks() != -1 && System.currentTimeMillis() - state.lastFuelTime >= 1000) {
                state.lastFuelTime = System.currentTimeMillis();

                fuelItem.setInt("Fuel", fuelItem.getInt("Fuel") - 1);
                VehicleBossBar bossBar = VehicleListener.getBossBar(player);
                bossBar.show();
                bossBar.setTitle(Main.language.translate("fuel-indicator").replace("{value}", fuelItem.getInt("Fuel") + "").replace("{max}", state.settings.getLifetimeTicks()+""));

                fuelItem.save();
                seat.setHelmet(fuelItem.getItem());
            }

            if (playerWantsMove > 0) { //Continue
                // Checked two blocks down, one lower than the other ground checks in this method.
                boolean isBelowBlockSolid = seat.getLocation().subtract(0, 2, 0).getBlock().getType().isSolid();
                double speed = state.settings.getMaxSpeed();
                // Braking above 0 acts as a flying mode: in the air it replaces max speed and
                // keeps a small lift of 0.078; without it Y is -1 scaled by speed, e.g. maxSpeed
                // 0.5 gives Y -0.5.
                if (state.settings.getBraking() > 0 && !isBelowBlockSolid) {
                    speed = state.settings.getBraking();
                }

                Vector direction = seat.getLocation().getDirection();
                if (state.settings.getBraking() > 0) {
                    direction.setY(0.078);
                } else {
                    direction.setY(-1);
                }
                direction.multiply(speed);

                seat.setVelocity(direction);

                // Flying in the air skips the jump handling below.
                if (state.settings.getBraking() > 0 && !isBelowBlockSolid) {
                    return;
                }
            } else if (playerWantsMove < 0) { //Brake
                // Reverses at half max speed while keeping the current vertical speed: maxSpeed
                // 0.6 gives 0.3 backwards.
                Vector velocity = seat.getLocation().getDirection().multiply(-state.settings.getMaxSpeed() / 2.0F);
                velocity.setY(seat.getVelocity().getY());
                seat.setVelocity(velocity);
            } else {
                /*
                 * If user has fuel but is not moving, lets see if we can spawn some smoke
                 */
                if (state.settings.getSeatIndex() > 0) {
                    state.spawnSmoke(seat.getLocation());
                }
            }


            if (jumping) {
                // A jump needs solid ground under the seat and a free block at the seat;
                // acceleration scales the whole vector, horizontal part included.
                if (seat.getLocation().subtract(0, 1, 0).getBlock().getType().isSolid() && !seat.getLocation().subtract(0, 0, 0).getBlock().getType().isSolid()) {
                    if (state.settings.getAcceleration() > 0) {
                        Vector velocity = seat.getVelocity();
                        velocity.setY(1);
                        seat.setVelocity(velocity.multiply(state.settings.getAcceleration()));
                    }
                } else if (state.settings.getBraking() > 0) {
                    Vector newVelocity = player.getLocation().getDirection();
                    newVelocity.setY(1);
                    seat.setVelocity(newVelocity.multiply(state.settings.getBraking()));
                }
            }
        } else {
            // No state or seat: dismount on the main thread and drop the marker.
            Scheduler.runSync(() -> {
                player.leaveVehicle();
                player.removeMetadata("onIAVehicle", Main.getInstance());
            });
        }
    }
}
