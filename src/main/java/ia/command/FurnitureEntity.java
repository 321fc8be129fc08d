/*
 * Turns a furniture item into an armor stand, item frame or item display in the world, and keeps
 * that entity's hitbox, barrier blocks, displayed item and tags in step with the item's settings.
 * placeFull checks cooldown, the clicked face, the chunk limit and the player's yaw. It then hands
 * off to spawnEntity, which builds the entity for the configured entityType, sizes its hitbox,
 * fills barriers when attached and tags it so isFurniture can recognise it later. refreshFurniture
 * and replaceFurniture work on entities that already exist: they re-read the item to redo hitbox
 * and barriers, respawn the entity as another type, or re-skin it in place. Hitbox geometry comes
 * from the inherited width, height, depth and three offset values.
 */
package ia.command;

import com.google.common.util.concurrent.AtomicDouble;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.FurniturePlaceSuccessEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.Nullable;

public class FurnitureEntity extends CustomEntity2 {
    /**
     * Behaviour key used both to look this behaviour up on a CustomItem and as the value stored
     * under behaviourTypeKey on every entity this class tags.
     */
    public static final String KEY = "furniture";
    final boolean gravity;
    /**
     * Used as the break stage value for the block under the furniture in placeFull and
     * replaceFurniture.
     */
    final int light;
    /**
     * When true, barriers are filled after spawning or refreshing, and refreshFurniture clears
     * barrier blocks before respawning a laterally offset item display.
     */
    final boolean attached;
    /**
     * Turns the placing player's yaw by 180 degrees, and makes wall-mounted item frames take their
     * rotation from SOUTH instead of NORTH.
     */
    final boolean invertFacing;
    final boolean fixed;
    final boolean persistent;
    /**
     * These three start true and change only through setPlaceableOn; the constructor's
     * allowedOnFloor and allowedOnWall arguments go to the superclass instead. placeFull reads
     * them to accept or reject the clicked face.
     */
    boolean allowedOnWall = true;
    boolean allowedOnCeiling = true;
    boolean allowedOnFloor = true;

    /**
     * Applied to item displays together with transformation, and only when transformation is
     * non-null.
     */
    private ItemDisplay.ItemDisplayTransform displayTransform;
    @Nullable String itemName;
    @Nullable String model;
    @Nullable private Transformation transformation;

    public FurnitureEntity(CustomItem customItem, EntityType entityType, boolean gravity, boolean allowedOnFloor, boolean allowedOnWall, int light, boolean attached, boolean invertFacing, boolean fixed, boolean persistent) {
        super(customItem, entityType, allowedOnFloor, allowedOnWall);
        this.gravity = gravity;
        // The value passes through ArgUtils.clamp with bounds 0 and 15 before it is stored.
        this.light = ArgUtils.clamp(light, 0, 15);
        this.attached = attached;
        this.invertFacing = invertFacing;
        this.fixed = fixed;
        this.persistent = persistent;
    }

    public static String getName() {
        return KEY;
    }

    /**
     * Each branch clones the stack so the entity does not hold the caller's instance; for item
     * frames the false argument turns off the placement sound. A null entity or any other type
     * ends in IllegalArgumentException.
     */
    public static void setDisplayedItem(Entity entity, ItemStack itemStack) {
        switch (entity) {
            case ArmorStand armorStand -> armorStand.setHelmet(itemStack.clone());
            case ItemFrame itemFrame -> itemFrame.setItem(itemStack.clone(), false);
            case ItemDisplay itemDisplay -> itemDisplay.setItemStack(itemStack.clone());
            case null, default -> throw new IllegalArgumentException("Entity is not ArmorStand, ItemFrame or ItemDisplay.");
        }
    }
    
    /**
     * customItem is the furniture to switch to and customItem2 the one the entity currently
     * carries; both must have a furniture behaviour, otherwise nothing changes and false is
     * returned. The old behaviour clears its barriers before the new one tags and resizes the
     * entity. If the new one is attached, its barriers are refilled through Scheduler.runLater
     * with a delay of 5.
     */
    public static boolean replaceFurniture(CustomItem customItem, CustomItem customItem2, Entity entity) {
        FurnitureEntity furnitureEntity2 = (FurnitureEntity)customItem.behaviours.getBehaviour(KEY);
        FurnitureEntity furnitureEntity = (FurnitureEntity)customItem2.behaviours.getBehaviour(KEY);
        if (furnitureEntity2 != null && furnitureEntity != null) {
            furnitureEntity.clearBarriers(entity);
            furnitureEntity2.tagEntity(entity, customItem);
            furnitureEntity2.updateHitbox(entity);
            if (furnitureEntity2.isAttached()) {
                Scheduler.runLater(() -> furnitureEntity2.fillBarriers(entity), 5L, furnitureEntity.isAttached());
            }
            // The old break stage is cleared before the new light value is set on the same block.
            BlockHelper.clearBreakStage(entity.getLocation().getBlock());
            BlockHelper.setBreakStage(entity.getLocation().getBlock(), furnitureEntity2.getLight());
            // The entity itself is kept; only its shown item changes, to a single-count copy made
            // by prepareDisplayItem.
            FurnitureEntity.setDisplayedItem(entity, prepareDisplayItem((customItem.getItemStack())));
            return true;
        }
        return false;
    }

    /**
     * Re-derives the furniture definition from the item the entity shows, and returns silently if
     * that item is not custom, is not registered or has no furniture behaviour. When the
     * configured type differs from the entity's, a new entity is spawned at an adjusted location.
     * The old one is removed from the spawn callback, so both exist until that callback runs.
     */
    public static void refreshFurniture(Entity entity) {
        ItemStack entityItem = getFurnitureItem(entity);
        if(!CustomItem.isCustomItem(entityItem)) return;
        
        CustomItem customItem = Core.getInstance().getCustomItemOrNull(entityItem);
        if(customItem == null) return;

        FurnitureEntity furnitureEntity = (FurnitureEntity)customItem.behaviours.getBehaviour(FurnitureEntity.KEY);
        if(furnitureEntity == null) return;

        // A matching type means the entity is already the right kind, so it is kept and only its
        // hitbox and barriers are redone.
        if (furnitureEntity.entityType == entity.getType()) {
            furnitureEntity.updateHitbox(entity);
            if (furnitureEntity.attached) {
                furnitureEntity.fillBarriers(entity);
            }
        } else {
            // Only barrier blocks lying on the old hitbox's one-block outline grid become air; any
            // other block type on those points is left in place.
            if (furnitureEntity.lateralOffset != 0.0f && furnitureEntity.attached && furnitureEntity.entityType == EntityType.ITEM_DISPLAY) {
                BoundingBox hitbox = entity.getBoundingBox();
                for (Location location : getBoxOutline(entity.getWorld(), hitbox.getMinX(), hitbox.getMaxX(), hitbox.getMinY(), hitbox.getMaxY(), hitbox.getMinZ(), hitbox.getMaxZ())) {
                    if (location.getBlock().getType() != Material.BARRIER) continue;
                    location.getBlock().setType(Material.AIR);
                }
            }
            Location location = entity.getLocation();
            // Converts a frame's facing into the spot a non-frame entity should take. Side faces
            // move half a block along the facing and half a block down: a SOUTH frame at z=5.5,
            // y=64.5 gives z=6.0, y=64.0. DOWN drops one block, and UP keeps the position but
            // zeroes yaw and pitch.
            if (entity instanceof ItemFrame i) {
                BlockFace facing = i.getFacing();
                switch (facing) {
                    case UP: {
                        location.setYaw(0.0f);
                        location.setPitch(0.0f);
                        break;
                    }
                    case DOWN: {
                        location.setY(location.getY() - 1.0);
                        break;
                    }
                    case SOUTH: {
                        location.setZ(location.getZ() + 0.5);
                        location.setY(location.getY() - 0.5);
                        break;
                    }
                    case WEST: {
                        location.setX(location.getX() - 0.5);
                        location.setY(location.getY() - 0.5);
                        break;
                    }
                    case NORTH: {
                        location.setZ(location.getZ() - 0.5);
                        location.setY(location.getY() - 0.5);
                        break;
                    }
                    case EAST: {
                        location.setX(location.getX() + 0.5);
                        location.setY(location.getY() - 0.5);
                        break;
                    }
                }
                // Maps the frame's eight rotations to yaw in 45-degree steps, e.g. CLOCKWISE gives
                // 90 and FLIPPED_45 gives -135; NONE leaves the yaw from the facing step as it is.
                switch (i.getRotation()) {
                    case NONE: {
                        break;
                    }
                    case CLOCKWISE_45: {
                        location.setYaw(45.0f);
                        break;
                    }
                    case CLOCKWISE: {
                        location.setYaw(90.0f);
                        break;
                    }
                    case COUNTER_CLOCKWISE: {
                        location.setYaw(-90.0f);
                        break;
                    }
                    case CLOCKWISE_135: {
                        location.setYaw(135.0f);
                        break;
                    }
                    case FLIPPED: {
                        location.setYaw(180.0f);
                        break;
                    }
                    case FLIPPED_45: {
                        location.setYaw(-135.0f);
                        break;
                    }
                    case COUNTER_CLOCKWISE_45: {
                        location.setYaw(-45.0f);
                    }
                }
                // The frame's facing is passed as the clicked face so spawnEntity applies that
                // face's offset and orientation to the new entity.
                furnitureEntity.spawnEntity(null, location, entityItem, null, facing, spawned -> entity.remove());
            } else {
                // Non-frame entities are respawned with no clicked face, so an item display gets
                // no face offset here.
                furnitureEntity.spawnAt(location, entityItem, spawned -> entity.remove());
            }
        }
    }

    public void setPlaceableOn(boolean walls, boolean ceiling, boolean floor) {
        this.allowedOnWall = walls;
        this.allowedOnCeiling = ceiling;
        this.allowedOnFloor = floor;
    }

    public boolean isGravity() {
        return this.gravity;
    }

    public int getLight() {
        return this.light;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    @Nullable
    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(String string) {
        this.itemName = string;
    }

    @Nullable
    public String getModel() {
        return this.model;
    }

    public void setModel(String string) {
        this.model = string;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setDisplayTransform(ItemDisplay.ItemDisplayTransform itemDisplayTransform) {
        this.displayTransform = itemDisplayTransform;
    } 

    @Override
    public void updateHitbox(Entity entity) {
        if (entity instanceof ItemFrame) {
            this.updateWallHitbox(entity);
        } else {
            this.updateFloorHitbox(entity);
        }
    }

    @Override
    public void tagEntity(Entity entity, CustomItem customItem) {
        super.tagEntity(entity, customItem);
        entity.getPersistentDataContainer().set(behaviourTypeKey, PersistentDataType.STRING, KEY);
        entity.setCustomName("ItemsAdder_furniture");
        entity.setCustomNameVisible(false);
    }

    public static boolean isFurniture(Entity entity) {
        // False when the entity has no value under behaviourTypeKey or carries another behaviour
        // type.
        String string = (String)entity.getPersistentDataContainer().get(behaviourTypeKey, PersistentDataType.STRING);
        return string != null && string.equals(KEY);
    }

    @Nullable
    public Entity place(ItemStack itemStack, Block block) {
        return this.placeFull(itemStack, null, block, null, null, null, null);
    }

    @Nullable
    public Entity placeAt(ItemStack itemStack, Location location) {
        return this.placeFull(itemStack, location, null, null, null, null, null);
    }

    @Nullable
    public Entity place(ItemStack itemStack, Block block, @Nullable EquipmentSlot equipmentSlot, @Nullable Player player, @Nullable PlacementRules placementRules, @Nullable BlockFace blockFace) {
        return this.placeFull(itemStack, null, block, equipmentSlot, player, placementRules, blockFace);
    }

    @Nullable
    public Entity placeFull(ItemStack itemStack, @Nullable Location location, @Nullable Block block, @Nullable EquipmentSlot equipmentSlot, @Nullable Player player, @Nullable PlacementRules placementRules, @Nullable BlockFace blockFace) {
        if (player != null && placementRules != null && placementRules.isCoolingDown(player)) return null;

        // A side face on furniture not allowed on walls falls back to floor placement, only when
        // the block below is solid and floor is allowed, and the face then becomes UP. A null face
        // is treated as UP.
        if (blockFace != null) {
            if (blockFace.equals(BlockFace.DOWN)) {
                if (!this.allowedOnCeiling) return null;
            } else if (blockFace.equals(BlockFace.UP)) {
                if (!this.allowedOnFloor) return null;
            } else if (!this.allowedOnWall) {
                if (!block.getRelative(BlockFace.DOWN).getType().isSolid()) return null;
                if (!this.allowedOnFloor) return null;
                blockFace = BlockFace.UP;
            }
        } else {
            blockFace = BlockFace.UP;
        }

        Location spawnLocation;
        if (block == null) {
            spawnLocation = location.clone();
        } else {
            // Centres on the block in X and Z at its bottom Y: block (3, 64, -2) gives (3.5, 64,
            // -1.5).
            spawnLocation = block.getLocation();
            spawnLocation.setX(spawnLocation.getX() + 0.5);
            spawnLocation.setY(spawnLocation.getY());
            spawnLocation.setZ(spawnLocation.getZ() + 0.5);
        }

        // A limit of 0 or less turns the check off. Otherwise the furniture plus vehicles already
        // in the chunk, plus the one being placed, must not exceed it: with a limit of 10 and 10
        // present, 11 > 10 rejects the placement.
        int maxFurnitureVehiclesPerChunk = Main.config.getIntOr("entities.max-furniture-vehicles-per-chunk", 0);
        long furnitureVehicleAmountInChunk = Arrays.stream(spawnLocation.getChunk().getEntities()).filter(e -> FurnitureEntity.isFurniture(e) || VehicleEntity.isVehicle(e)).count();
        if (maxFurnitureVehiclesPerChunk > 0 && furnitureVehicleAmountInChunk + 1L > maxFurnitureVehiclesPerChunk) {
            if (player != null) {
                ConsoleLog.send(player, Main.language.translate("max-furnitures-vehicles-reached").replace("{value}", maxFurnitureVehiclesPerChunk + ""));
            }
            return null;
        }
        // Yaw comes only from a placing player. It is snapped when snap rotation is on, then
        // turned by 180 for invertFacing, e.g. 30 becomes 210. Without a player, the location's
        // own yaw is kept.
        if (player != null) {
            if (this.isSnapRotation()) {
                spawnLocation.setYaw(BlockPermissions.snapYaw(player.getLocation().getYaw(), false));
            } else {
                spawnLocation.setYaw(player.getLocation().getYaw());
            }
            if (this.invertFacing) {
                spawnLocation.setYaw(spawnLocation.getYaw() + 180.0f);
            }
        }
        // The success event fires from spawnEntity's callback, which for armor stands runs only
        // after their delayed helmet assignment.
        Entity entity = this.spawnEntity(player, spawnLocation, itemStack, block, blockFace, spawnedEntity -> EventBus.callEvent(new FurniturePlaceSuccessEvent(player, spawnedEntity, this)));
        if (entity != null) {
            BlockHelper.setBreakStage(spawnLocation.getBlock(), this.light);
            if (player != null) {
                this.sounds.placeSounds.playAt(spawnLocation);

                InteractionHelper.sendArmSwing(player, equipmentSlot);
                // Creative players keep the item; others lose one from the stack they placed from.
                if (player.getGameMode() != GameMode.CREATIVE) {
                    itemStack.setAmount(itemStack.getAmount() - 1);
                }
                if (placementRules != null) {
                    placementRules.markUsed(player);
                }
            }
        }
        return entity;
    }

    @Nullable
    private Entity spawnAt(Location location, ItemStack itemStack, Consumer<Entity> consumer) {
        return this.spawnEntity(null, location, itemStack, null, null, consumer);
    }

    @Nullable
    private Entity spawnEntity(@Nullable Player player, Location location, ItemStack itemStack, @Nullable Block block, @Nullable BlockFace clickedBlockFace, Consumer<Entity> consumer) {
        Entity entity = null;

        // armor stand
        if (this.entityType == EntityType.ARMOR_STAND) {
            // The spawn callback runs before the entity is added to the world, so these settings
            // hold from its first tick.
            entity = location.getWorld().spawn(location, ArmorStand.class, armorStand -> {
                armorStand.setVisible(false);
                armorStand.setAI(true);
                armorStand.setRemoveWhenFarAway(false);
                armorStand.setCanPickupItems(false);
                armorStand.setInvulnerable(false);
                armorStand.setSilent(true);
                armorStand.setSmall(this.isSmall());
                armorStand.setGravity(this.isGravity());
                armorStand.setCollidable(true);
                EntityHelper.setStandTickable(armorStand, false);

                ItemStack customItemStack;
                // The passed stack is used when its material matches the holder's, keeping its own
                // data; otherwise a fresh stack from the holder is used. Either way exactly one
                // item is shown.
                if (this.holder.getType() == itemStack.getType()) {
                    customItemStack = itemStack.clone();
                } else {
                    customItemStack = this.holder.getItemStack();
                }
                customItemStack.setAmount(1);

                // The helmet and the consumer call are deferred through Scheduler.runLater with a
                // delay of 2, so the returned armor stand starts out without its item.
                Scheduler.runLater(() -> {
                    armorStand.setHelmet(customItemStack);
                    consumer.accept(armorStand);
                }, 2L);
            });
        }
        // item frame
        else if (EntityHelper.isItemFrameType(this.entityType)) {
            // Frames show the prepared single copy, whose display name has been moved into NBT.
            ItemStack unstacked = FurnitureEntity.prepareDisplayItem(itemStack);
            try {
                Class<? extends ItemFrame> frameType = this.entityType == EntityType.GLOW_ITEM_FRAME ? GlowItemFrame.class : ItemFrame.class;

                entity = location.getWorld().spawn(location, frameType, itemFrame -> {
                    itemFrame.setItem(unstacked, false);
                    itemFrame.setVisible(false);
                    itemFrame.setFixed(true);

                    if (clickedBlockFace != null) {
                        itemFrame.setFacingDirection(clickedBlockFace);
                    }

                    // Frames facing up or down turn with the placement yaw, snapped if configured;
                    // wall frames take the rotation for NORTH, or SOUTH with invertFacing.
                    switch (FurnitureEntity.getPlacement(itemFrame)) {
                        case CEILING:
                        case FLOOR:
                            if (this.isSnapRotation()) {
                                itemFrame.setRotation(BlockPermissions.yawToRotation(BlockPermissions.snapYaw(location.getYaw(), false)));
                            } else {
                                itemFrame.setRotation(BlockPermissions.yawToRotation(location.getYaw()));
                            }
                            break;
                        case WALL:
                            itemFrame.setRotation(BlockPermissions.yawToRotation(BlockPermissions.faceToYaw(this.invertFacing ? BlockFace.SOUTH : BlockFace.NORTH)));
                    }
                    consumer.accept(itemFrame);
                });
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        // item display
        else if (this.entityType == EntityType.ITEM_DISPLAY) {
            // Moves the display onto the clicked face and tips it to lie against that face, 0.001
            // off the surface. A WEST click at (3.5, 64, 7.5) gives yaw 90, pitch 90 and position
            // (3.999, 64.5, 7.5).
            if (clickedBlockFace != null) {
                double transl = 0.001;
                switch (clickedBlockFace) {
                    case UP: {
                        location.setY(location.getY() + transl);
                    }
                    break;

                    case DOWN: {
                        location.setYaw(0.0f);
                        location.setPitch(-180.0f);
                        location.setY(location.getY() + 1.0 - transl);
                    }
                    break;

                    case SOUTH: {
                        location.setYaw(0.0f);
                        location.setPitch(90.0f);
                        location.setZ(location.getZ() - 0.5 + transl);
                        location.setY(location.getY() + 0.5);
                    }
                    break;

                    case WEST: {
                        location.setYaw(90.0f);
                        location.setPitch(90.0f);
                        location.setX(location.getX() + 0.5 - transl);
                        location.setY(location.getY() + 0.5);
                    }
                    break;

                    case NORTH: {
                        location.setYaw(180.0f);
                        location.setPitch(90.0f);
                        location.setZ(location.getZ() + 0.5 - transl);
                        location.setY(location.getY() + 0.5);
                    }
                    break;

                    case EAST: {
                        location.setYaw(-90.0f);
                        location.setPitch(90.0f);
                        location.setX(location.getX() - 0.5 + transl);
                        location.setY(location.getY() + 0.5);
                    }
                    break;
                }
            }

            entity = location.getWorld().spawn(location, ItemDisplay.class, itemDisplay -> {
                itemDisplay.setInvulnerable(false);
                itemDisplay.setSilent(true);
                itemDisplay.setGravity(this.isGravity());

                ItemStack customItemStack = null;
                if (this.holder.getType() == itemStack.getType()) {
                    customItemStack = itemStack.clone();
                } else {
                    customItemStack = this.holder.getItemStack();
                }
                customItemStack.setAmount(1);
                itemDisplay.setItemStack(customItemStack);

                // Without a configured transformation the display keeps its default transform and
                // transformation.
                if (this.transformation != null) {
                    itemDisplay.setItemDisplayTransform(this.displayTransform);
                    itemDisplay.setTransformation(this.transformation);
                }
                consumer.accept(itemDisplay);
            });
        }

        if (entity != null) {
            this.updateHitbox(entity);
            // Barriers need a block. When the holder's material is solid, they are filled through
            // Scheduler.runLater with a delay of 1 instead of at once.
            if (this.attached && block != null) {
                if (this.holder.getType().isSolid()) {
                    final Entity finalEntity = entity;
                    Scheduler.runLater(() -> this.fillBarriers(finalEntity, player), 1L);
                } else {
                    this.fillBarriers(entity, player);
                }
            }

            // Tagging comes after hitbox and barriers; from here on isFurniture recognises the
            // entity.
            tagEntity(entity, this.holder);
            // The debug outline is drawn only for players who carry the DrawFurnitureHitbox
            // metadata.
            if (player != null && player.hasMetadata("DrawFurnitureHitbox")) {
                FurnitureEntity.drawHitbox(this.holder, entity, player);
            }
        }
        return entity;
    }

    // Single copy of the item whose display name is moved into the IAOrigName NBT tag
    public static ItemStack prepareDisplayItem(ItemStack itemStack) {
        ItemStack copy = itemStack.clone();
        copy.setAmount(1);
        NItem nItem = new NItem(copy);
        // A stack with no original name comes back as a plain single copy with its display name
        // untouched.
        String originalName = EmptySlots.getOriginalName(copy);
        if(originalName != null) {
            nItem.setString("IAOrigName", originalName);
            nItem.save();
            // The display name is cleared only after the tag has been saved, so the name is kept
            // in NBT.
            ItemMeta itemMeta = copy.getItemMeta();
            itemMeta.setDisplayName(null);
            copy.setItemMeta(itemMeta);
        }
        return copy;
    }

    public static void drawHitbox(CustomItem customItem, Entity entity, Player player) {
        // Counts runs, not time. Each run adds 1.0, and the task cancels on the first run where
        // the count has reached 5.0, or earlier if the entity dies or becomes invalid, or the
        // player goes offline, changes world or loses the metadata.
        AtomicDouble runtimeElapsedSeconds = new AtomicDouble();
        Scheduler.runTimer(task -> {
            if (entity.isDead() || !entity.isValid() || !player.hasMetadata("DrawFurnitureHitbox") || !player.isOnline() || !player.getWorld().equals(entity.getWorld()) || runtimeElapsedSeconds.get() >= 5.0) {
                task.cancel();
            }
            FurnitureEntity.drawBoxParticles(entity.getWorld(), entity.getBoundingBox().getMinX(), entity.getBoundingBox().getMaxX(), entity.getBoundingBox().getMinY(), entity.getBoundingBox().getMaxY(), entity.getBoundingBox().getMinZ(), entity.getBoundingBox().getMaxZ());
            runtimeElapsedSeconds.set(runtimeElapsedSeconds.get() + 1.0);
        }, 0L, 10L);
    }

    public static void updateHitboxOf(Entity entity) {
        // Finds the furniture behaviour for an existing entity and redoes its hitbox; entities
        // without one are ignored.
        FurnitureEntity furnitureEntity = (FurnitureEntity)CustomEntity2.findPlaceable(entity, "furniture");
        if (furnitureEntity != null) {
            furnitureEntity.updateHitbox(entity);
        }
    }

    /**
     * The yaw picks a face. North and south lay width along X and depth along Z; east and west
     * swap them. The box rises height from the entity's feet, then shifts by the offsets, whose
     * signs turn with the face, and item displays use the opposite lateral sign. E.g. width 2,
     * depth 1, height 1.5 at (10, 64, 10) facing north spans x 9..11, y 64..65.5, z 9.5..10.5
     * before the shift. Faces not listed leave the hitbox unchanged.
     */
    private void updateFloorHitbox(Entity entity) {
        Location location = entity.getLocation();
        BlockFace blockFace = BlockPermissions.yawToFace(location.getYaw());
        BoundingBox boundingBox = null;
        float lateral = this.entityType == EntityType.ITEM_DISPLAY ? -this.lateralOffset : this.lateralOffset;
        switch (blockFace) {
            case NORTH:
            case NORTH_EAST:
            case NORTH_WEST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY(), location.getY() + (double)this.height, location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(lateral, this.verticalOffset, this.depthOffset);
            }
            break;
            case SOUTH:
            case SOUTH_EAST:
            case SOUTH_WEST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY(), location.getY() + (double)this.height, location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(-lateral, this.verticalOffset, -this.depthOffset);
            }
            break;
            case EAST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.depth / 2.0f), location.getX() + (double)(this.depth / 2.0f), location.getY(), location.getY() + (double)this.height, location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(-this.depthOffset, this.verticalOffset, lateral);
            }
            break;
            case WEST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.depth / 2.0f), location.getX() + (double)(this.depth / 2.0f), location.getY(), location.getY() + (double)this.height, location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(this.depthOffset, this.verticalOffset, -lateral);
            }
        }
        if (boundingBox != null) {
            EntityHelper.setEntityBox(entity, boundingBox);
        }
    }

    /**
     * Wall frames extend height out along the facing axis, with depth spread vertically around the
     * frame's centre. Frames facing up or down extend height up or down and use their rotation to
     * orient width and depth. E.g. a NORTH frame at (5.5, 64.5, 8.0) with width 1, depth 2, height
     * 0.5 spans x 5..6, y 63.5..65.5 and z from 8.0 to 7.5.
     */
    private void updateWallHitbox(Entity entity) {
        ItemFrame itemFrame = (ItemFrame)entity;
        Location location = entity.getLocation();
        BlockFace blockFace = BlockPermissions.directionToFace(location.getDirection());
        BlockFace rotationFace = BlockPermissions.rotationToFace(itemFrame.getRotation());
        BoundingBox boundingBox = null;
        switch (blockFace) {
            case NORTH: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY() - (double)(this.depth / 2.0f), location.getY() + (double)(this.depth / 2.0f), location.getZ(), location.getZ() - (double)this.height).shift(this.lateralOffset, this.verticalOffset, this.depthOffset);
            }
            break;
            case SOUTH: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY() - (double)(this.depth / 2.0f), location.getY() + (double)(this.depth / 2.0f), location.getZ(), location.getZ() + (double)this.height).shift(-this.lateralOffset, this.verticalOffset, this.depthOffset);
            }
            break;
            case EAST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX(), location.getX() + (double)(this.height), location.getY() - (double)(this.depth / 2.0f), location.getY() + (double)(this.depth / 2.0f), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(-this.depthOffset, this.verticalOffset, this.lateralOffset);
            }
            break;
            case WEST: {
                boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX(), location.getX() - (double)(this.height), location.getY() - (double)(this.depth / 2.0f), location.getY() + (double)(this.depth / 2.0f), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(this.depthOffset, this.verticalOffset, -this.lateralOffset);
            }
            break;
            case UP: {
                switch (rotationFace) {
                    case NORTH:
                    case NORTH_EAST:
                    case NORTH_WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() + (double)(this.width / 2.0f), location.getX() - (double)(this.width / 2.0f), location.getY(), location.getY() + (double)this.height, location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(this.lateralOffset, this.verticalOffset, -this.depthOffset);
                    }
                    break;
                    case SOUTH:
                    case SOUTH_EAST:
                    case SOUTH_WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() + (double)(this.width / 2.0f), location.getX() - (double)(this.width / 2.0f), location.getY(), location.getY() + (double)(this.height), location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(-this.lateralOffset, this.verticalOffset, this.depthOffset);
                    }
                    break;
                    case EAST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() + (double)(this.depth / 2.0f), location.getX() - (double)(this.depth / 2.0f), location.getY(), location.getY() + (double)(this.height), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(this.depthOffset, this.verticalOffset, this.lateralOffset);
                    }
                    break;
                    case WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() + (double)(this.depth / 2.0f), location.getX() - (double)(this.depth / 2.0f), location.getY(), location.getY() + (double)(this.height), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(-this.depthOffset, this.verticalOffset, -this.lateralOffset);
                    }
                }
            }
            break;
            case DOWN: {
                switch (rotationFace) {
                    case NORTH:
                    case NORTH_EAST:
                    case NORTH_WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY(), location.getY() - (double)(this.height), location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(this.lateralOffset, this.verticalOffset, this.depthOffset);
                    }
                    break;
                    case SOUTH:
                    case SOUTH_EAST:
                    case SOUTH_WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.width / 2.0f), location.getX() + (double)(this.width / 2.0f), location.getY(), location.getY() - (double)(this.height), location.getZ() - (double)(this.depth / 2.0f), location.getZ() + (double)(this.depth / 2.0f)).shift(-this.lateralOffset, this.verticalOffset, -this.depthOffset);
                    }
                    break;
                    case EAST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.depth / 2.0f), location.getX() + (double)(this.depth / 2.0f), location.getY(), location.getY() - (double)(this.height), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(this.depthOffset, this.verticalOffset, -this.lateralOffset);
                    }
                    break;
                    case WEST: {
                        boundingBox = EntityHelper.setEntityBoundingBox(entity, location.getX() - (double)(this.depth / 2.0f), location.getX() + (double)(this.depth / 2.0f), location.getY(), location.getY() - (double)(this.height), location.getZ() - (double)(this.width / 2.0f), location.getZ() + (double)(this.width / 2.0f)).shift(-this.depthOffset, this.verticalOffset, this.lateralOffset);
                    }
                }
            }
        }
        if (boundingBox != null) {
            EntityHelper.setEntityBox(entity, boundingBox);
        }
    }

    public static FurniturePlacement getPlacement(Entity entity) {
        // Every non-frame entity counts as floor furniture. Frames are classed by the direction
        // they face: UP is floor, DOWN is ceiling and anything else is wall.
        if (!EntityHelper.isItemFrameType(entity.getType())) {
            return FurniturePlacement.FLOOR;
        }
        BlockFace blockFace = BlockPermissions.directionToFace(entity.getLocation().getDirection());
        switch (blockFace) {
            case UP: {
                return FurniturePlacement.FLOOR;
            }
            case DOWN: {
                return FurniturePlacement.CEILING;
            }
        }
        return FurniturePlacement.WALL;
    }

    public static void drawBoxParticles(World world, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        List<Location> list = getBoxOutline(world, minX, maxX, minY, maxY, minZ, maxZ);
        for (Location location : list) {
            // One orange dust particle is spawned at each outline point, with no spread.
            world.spawnParticle(Particle.DUST, location.getX(), location.getY(), location.getZ(), 0, 0.0, 0.0, 0.0, 1.0, new Particle.DustOptions(Color.ORANGE, 1.0f));
        }
    }

    // Points on the six faces of the box, one block apart
    public static List<Location> getBoxOutline(World world, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        ArrayList<Location> list = new ArrayList<Location>();
        // Each stepped axis starts at its minimum and moves in whole-block steps without passing
        // the maximum: x from 0.2 to 2.0 yields 0.2 and 1.2, so the grid may stop short of the far
        // edge. Points on box edges come from more than one loop, so the list contains duplicates.
        for (double x = minX; x <= maxX; x += 1.0) {
            for (double z = minZ; z <= maxZ; z += 1.0) {
                list.add(new Location(world, x, minY, z));
                list.add(new Location(world, x, maxY, z));
            }
        }
        for (double x = minX; x <= maxX; x += 1.0) {
            for (double y = minY; y <= maxY; y += 1.0) {
                list.add(new Location(world, x, y, minZ));
                list.add(new Location(world, x, y, maxZ));
            }
        }
        for (double z = minZ; z <= maxZ; z += 1.0) {
            for (double y = minY; y <= maxY; y += 1.0) {
                list.add(new Location(world, minX, y, z));
                list.add(new Location(world, maxX, y, z));
            }
        }
        return list;
    }
}
