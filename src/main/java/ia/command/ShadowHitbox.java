/*
 * Abstract hitbox whose instances are created reflectively from a Location by createShadow.
 * Subclasses add spawn, despawn and in-range PlayerTracker targets to lists the caller supplies,
 * and packets are sent through PacketSender.
 */
package ia.command;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class ShadowHitbox {
    public static final double SHADOW_RADIUS = 0.35;
    static Constructor<ShadowHitbox> shadowConstructor;
    private static boolean shadowUnavailable = false;
    protected PacketContainer packet;
    protected PositionData entity;

    @Nullable
    public static ShadowHitbox createShadow(Location location) {
        // Once lookup or construction has failed, every later call returns null at once without
        // retrying.
        if (shadowUnavailable) return null;

        // The constructor is looked up on first use and cached in the static field for all later
        // calls.
        if (shadowConstructor == null) {
            shadowConstructor = ConstructorFinder.findConstructor(ShadowHitbox.class, true, Location.class);
            if (shadowConstructor == null) {
                shadowUnavailable = true;
                ConsoleLog.warn("Failed to get shadow constructor.");
                return null;
            }
        }

        try {
            return shadowConstructor.newInstance(location);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            shadowUnavailable = true;
            ConsoleLog.error("Error getting shadow constructor", e);
            return null;
        }
    }


    /**
     * Implementations add to the supplied list rather than returning a new one.
     */
    public abstract void collectSpawnTargets(List<PlayerTracker> collection);

    public abstract void collectDespawnTargets(List<PlayerTracker> collection);

    public abstract void collectInRange(double radius, double maxVerticalDistance, double viewDirectionCoefficient, List<PlayerTracker> collection);


    public void sendPacket(Player player, PacketContainer packet) {
        PacketSender.sendPacketWithFlag(player, packet, false);
    }
}
