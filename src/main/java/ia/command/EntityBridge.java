/*
 * Declares the operations the plugin needs on server entities that Bukkit does not expose: head
 * and body yaw, bounding boxes and dimensions, raw positioning, entity events, invisibility flags,
 * equipment and destroy packets, and a packet-only shulker. A version-specific implementation
 * supplies every abstract method by unwrapping the Bukkit entity and working on its server handle.
 * The only logic here is the default animateSpin, which is built on sendEntityEvent and on
 * Scheduler for its delayed steps.
 */
package ia.command;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public interface EntityBridge {

    void setHeadYaw(org.bukkit.entity.Entity entity, float headYaw);

    float getHeadYaw(org.bukkit.entity.Entity entity);

    float getYaw(org.bukkit.entity.Entity entity);

    void setYaw(org.bukkit.entity.Entity entity, float yaw);

    void setFlagAndRefresh(org.bukkit.entity.Entity entity, boolean value);

    void sendMetadata(org.bukkit.entity.Entity entity);

    void setAttributeValue(org.bukkit.entity.Entity entity, float scale);

    @Deprecated
    void setBoxSize(org.bukkit.entity.Entity entity, double xSize, double ySize, double zSize);

    @Deprecated
    void setBoundingBox(org.bukkit.entity.Entity entity, double minX, double maxX, double minY, double maxY, double minZ, double maxZ);

    void teleport(org.bukkit.entity.Entity entity, double x, double y, double z, float yaw, float pitch, boolean doPackets);

    void setPosition(org.bukkit.entity.Entity entity, double x, double y, double z);

    void clearLevelCallback(org.bukkit.entity.Entity entity);

    void setAware(org.bukkit.entity.Mob mob, boolean flag);

    void setDimensions(org.bukkit.entity.Entity entity, float width, float height);

    boolean isMob(org.bukkit.entity.Entity entity);

    void sendEntityDestroy(Player player, int entityId);

    void sendEntitiesDestroy(Player player, int... entityIds);

    @Nullable
    ItemStack getArrowItem(Projectile projectile);

    void sendEntityEvent(org.bukkit.entity.Entity entity, byte internalState);

    /**
     * Briefly wiggles an armor stand (via entity event 32) or an item display
     * (rotates it right, then left, then restores the original rotation).
     * @param entity the armorstand/item display to animate
     */
    default void animateSpin(org.bukkit.entity.Entity entity) {
        // Null and every entity type other than armor stands and item displays fall through to the
        // empty branch, so they are ignored.
        switch (entity) {
            case ArmorStand armorStand -> sendEntityEvent(armorStand, (byte) 32);
            case ItemDisplay itemDisplay -> {
                // With no delay and a duration of 2, each transformation change below is smoothed
                // over 2 ticks, which matches the 2-tick gap between the scheduled steps.
                itemDisplay.setInterpolationDelay(0);
                itemDisplay.setInterpolationDuration(2);
                var radian = (float) Math.toRadians(3);
                Transformation transformation = itemDisplay.getTransformation();
                // A copy is taken because the code changes the quaternion returned by
                // getRightRotation in place and then passes the same transformation back.
                Quaternionf initialRightRotation = new Quaternionf(transformation.getRightRotation());
                var rotationStep1 = new Quaternionf().fromAxisAngleRad(new Vector3f(0, 1, 0), radian);
                var rotationStep2 = new Quaternionf().fromAxisAngleRad(new Vector3f(0, 1, 0), -radian);
                // First step: turn the display 3 degrees about the vertical Y axis.
                transformation.getRightRotation().mul(rotationStep1);
                itemDisplay.setTransformation(transformation);
                Scheduler.runLater(()->{
                    // Multiplying by the -3 degree rotation undoes the first step, so after 2
                    // ticks the display swings back toward where it started.
                    transformation.getRightRotation().mul(rotationStep2);
                    itemDisplay.setTransformation(transformation);
                    Scheduler.runLater(()->{
                        // After another 2 ticks, the saved copy is written back so the rotation
                        // ends exactly at its starting value, with no rounding left over from the
                        // two multiplications.
                        transformation.getRightRotation().set(initialRightRotation);
                        itemDisplay.setTransformation(transformation);
                    }, 2);
                }, 2);
            }
            case null, default -> {}
        }
    }

    int spawnShulker(Location newLocation);

    /**
     * Sets one attribute of the entity to 1 and sends the entity's attributes to the player.
     */
    void sendAttributeUpdate(Player player, LivingEntity entity);

    void setInvisibleInPacket(PacketEvent event, boolean invisible);

    void setInvisible(LivingEntity entity, boolean invisible);

    void clearEquipment(Player player);

    void sendEquipment(Player player);
}
