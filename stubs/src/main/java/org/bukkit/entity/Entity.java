// Stand-in for the Bukkit/Paper server API: Entity, with the members the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity extends CommandSender, org.bukkit.persistence.PersistentDataHolder {
    int getEntityId();

    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    EntityType getType();

    boolean teleport(Location location);

    boolean isDead();
    void setLastDamageCause(org.bukkit.event.entity.EntityDamageEvent event);

    java.util.List<org.bukkit.metadata.MetadataValue> getMetadata(String metadataKey);
    boolean hasMetadata(String metadataKey);
    void setMetadata(String metadataKey, org.bukkit.metadata.MetadataValue newMetadataValue);
    void removeMetadata(String metadataKey, org.bukkit.plugin.Plugin owningPlugin);
    org.bukkit.util.BoundingBox getBoundingBox();
    void remove();
    boolean isValid();
    Entity getVehicle();
    boolean leaveVehicle();
    boolean isInsideVehicle();
    boolean isInWater();
    void setCustomName(String name);
    String getCustomName();
    void setCustomNameVisible(boolean flag);
    boolean isOnGround();
    org.bukkit.util.Vector getVelocity();
    void setVelocity(org.bukkit.util.Vector velocity);
    int getFireTicks();
    void setFireTicks(int ticks);
    void setVisualFire(boolean fire);
    void setSilent(boolean flag);
    void setInvulnerable(boolean flag);
    void setGravity(boolean gravity);
    boolean hasGravity();
    void setRotation(float yaw, float pitch);
    org.bukkit.entity.Pose getPose();
    java.util.List<Entity> getPassengers();
    boolean addPassenger(Entity passenger);
    boolean removePassenger(Entity passenger);
    boolean eject();
    boolean setPassenger(Entity passenger);
    int getTicksLived();
    java.util.List<Entity> getNearbyEntities(double x, double y, double z);
    Entity getPassenger();
    org.bukkit.Chunk getChunk();
    void setPersistent(boolean persistent);
    org.bukkit.block.BlockFace getFacing();
}
