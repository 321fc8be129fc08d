/*
 * Holds the settings for armor-stand-based vehicle entities: movement limits, timers, hitbox size
 * and seats of disguise items. tagEntity marks a spawned entity with a persistent "vehicle" string
 * under vehicleKey, which isVehicle checks later. ejectPassenger finds the vehicle settings for an
 * entity and reapplies its width and height as the hitbox. Seat lookups match an item stack
 * against each seat's stack with isSimilar, so stack amount is ignored.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public class VehicleEntity extends CustomEntity2 {

  public static final NamespacedKey vehicleKey = new NamespacedKey("itemsadder", "vehicle");
  public static final String vehicleTag = "vehicle";

  final float width;
  final float height;
  float maxSpeed = 0f;
  float acceleration = 0f;
  float braking = 0f;
  Vector boundingBox;
  int timeoutTicks = 60;
  int lifetimeTicks = 300;
  public final List<DisguiseItemData> seats = new ArrayList<>();
  int seatIndex;
  Vector seatOffset;

  public VehicleEntity(CustomItem customItem, boolean hasGravity, boolean hasPhysics, float width, float height, float maxSpeed, float acceleration, float braking, int timeoutTicks, int lifetimeTicks) {
    super(customItem, EntityType.ARMOR_STAND, hasGravity, hasPhysics);
    this.width = width;
    this.height = height;
    this.maxSpeed = maxSpeed;
    this.acceleration = acceleration;
    this.braking = braking;
    this.timeoutTicks = timeoutTicks;
    this.lifetimeTicks = lifetimeTicks;
    // The bounding box starts as a half-block cube whatever the width and height are.
    this.boundingBox = new Vector(0.5, 0.5, 0.5);
  }

  /**
   * Only one seat index and offset are kept, so a later call replaces the earlier ones.
   */
  public void setSeat(int seatIndex, double x, double y, double z) {
    this.seatIndex = seatIndex;
    this.seatOffset = new Vector(x, y, z);
  }

  public Vector getSeatOffset() {
    return this.seatOffset;
  }

  public int getSeatIndex() {
    return this.seatIndex;
  }

  public float getWidth() {
    return this.width;
  }

  public float getHeight() {
    return this.height;
  }

  public float getMaxSpeed() {
    return this.maxSpeed;
  }

  public float getAcceleration() {
    return this.acceleration;
  }

  public float getBraking() {
    return this.braking;
  }

  public int getTimeoutTicks() {
    return this.timeoutTicks;
  }

  public int getLifetimeTicks() {
    return this.lifetimeTicks;
  }

  public DisguiseItemData addSeat(DisguiseItemData seat) {
    this.seats.add(seat);
    return seat;
  }

  public List<DisguiseItemData> getSeats() {
    return this.seats;
  }

  public boolean containsItem(ItemStack itemStack) {
    for (DisguiseItemData seat : this.seats) {
      if (seat.itemStack.isSimilar(itemStack)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the slot index of the first matching seat and falls back to 0 when no seat matches.
   */
  public int getItemSlot(ItemStack itemStack) {
    for (DisguiseItemData seat : this.seats) {
      if (seat.itemStack.isSimilar(itemStack)) {
        return seat.slotIndex;
      }
    }
    return 0;
  }

  @Nullable
  public ItemStack getSeatItem(ItemStack itemStack) {
    for (DisguiseItemData seat : this.seats) {
      if (seat.itemStack.isSimilar(itemStack)) {
        return seat.secondaryItem;
      }
    }
    return null;
  }

  public static void ejectPassenger(Entity entity) {
    // The cast assumes that whatever is found under the vehicle tag is a VehicleEntity; a null
    // result skips the hitbox update.
    VehicleEntity vehicle = (VehicleEntity) findPlaceable(entity, vehicleTag);
    if (vehicle != null) {
      vehicle.updateHitbox(entity);
    }
  }

  @Override
  public void updateHitbox(Entity entity) {
    // Both the radius and the horizontal dimension use width; height sets only the vertical size.
    EntityHelper.setEntityRadius(entity, this.width);
    EntityHelper.getAccess().setDimensions(entity, this.width, this.height);
  }

  @Override
  public void tagEntity(Entity entity, CustomItem customItem) {
    super.tagEntity(entity, customItem);
    entity.getPersistentDataContainer().set(vehicleKey, PersistentDataType.STRING, vehicleTag);
    // Besides the data key, a hidden custom name built from the tag is set.
    entity.setCustomName("ItemsAdder_" + vehicleTag);
    entity.setCustomNameVisible(false);
  }

  public static boolean isVehicle(Entity entity) {
    String tag = entity.getPersistentDataContainer().get(vehicleKey, PersistentDataType.STRING);
    // Entities without the key, or with a different string under it, are not vehicles.
    return tag != null && tag.equals(vehicleTag);
  }
}
