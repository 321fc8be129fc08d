/*
 * Gives a custom item a placeable-entity behaviour. It tags armor stands, item frames and item
 * displays with the owning item's ID, and resolves that tag back to the behaviour. It also finds
 * which tagged entity a player is aiming at, and fills or clears barrier blocks along the outline
 * of an entity's bounding box. Size, offset and fixed-axis fields are set through their setters,
 * and updateHitbox applies the size to an entity. tagEntity must run on an entity before
 * isPlaceable, findPlaceable or getTargetedFurniture recognise it, because all three read
 * entityItemKey.
 */
package ia.command;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.Nullable;

public abstract class CustomEntity2 extends BaseBehavior {

    /**
     * Holds the custom item's namespaced ID on a placed entity; tagEntity writes it, and
     * isPlaceable and findPlaceable read it.
     */
    public static final NamespacedKey entityItemKey = new NamespacedKey("itemsadder", "placeable_entity_item");

    public static final NamespacedKey behaviourTypeKey = new NamespacedKey("itemsadder", "placeable_behaviour_type");

    public final EntityType entityType;
    boolean solid = true;
    boolean hollow = false;
    public Hitbox hitbox;
    public final SoundSet sounds = new SoundSet(null);
    /**
     * Each axis defaults to one block until setHitbox is called; updateHitbox passes these to the
     * entity in the order width, height, depth.
     */
    public float width = 1;
    public float depth = 1;
    public float height = 1;

    public float lateralOffset;
    public float depthOffset;
    public float verticalOffset;
    protected boolean fixedX;
    protected boolean fixedY;
    protected boolean fixedZ;

    public CustomEntity2(CustomItem customItem, EntityType entityType, boolean solid, boolean hollow) {
        super(customItem);
        this.entityType = entityType;
        this.solid = solid;
        this.hollow = hollow;
        // The hitbox object is built from the same custom item, while the size fields keep their
        // 1-by-1-by-1 defaults.
        this.hitbox = new Hitbox(customItem);
    }

    public boolean isSnapRotation() {
        return solid;
    }

    public boolean isSmall() {
        return hollow;
    }

    /**
     * Arguments map in order to width, depth and height, so the second argument is depth, not
     * height.
     */
    public void setHitbox(float x, float y, float z) {
        this.width = x;
        this.depth = y;
        this.height = z;
    }

    public void setHitboxOffset(float x, float y, float z) {
        this.lateralOffset = x;
        this.depthOffset = y;
        this.verticalOffset = z;
    }

    public void setFixed(boolean x, boolean y, boolean z) {
        this.fixedX = x;
        this.fixedY = y;
        this.fixedZ = z;
    }

    public void tagEntity(Entity e, CustomItem customItem) {
        e.getPersistentDataContainer().set(entityItemKey, PersistentDataType.STRING, (customItem).getNamespacedID());
    }

    /**
     * @param entity the entity to check
     * @return if the entity is a possible furniture candidate. The fact that the result is true, does not imply that the entity is a furniture.
     */
    public static boolean isFurniture(Entity entity){
        return entity instanceof ArmorStand || entity instanceof ItemFrame || entity instanceof ItemDisplay;
    }

    /**
     * Both a candidate entity type and the item-ID tag are required, so an untagged armor stand
     * returns false.
     */
    public static boolean isPlaceable(Entity entity){
        if(!isFurniture(entity)){
            return false;
        }
        return entity.getPersistentDataContainer().has(entityItemKey, PersistentDataType.STRING);
    }

    @Nullable
    public static CustomEntity2 findPlaceable(Entity entity, String customBehaviourId) {
        // Looks up the custom item by the ID stored on the entity and returns null when no item is
        // registered under that ID.
        CustomItem cItem = Core.getInstance().getItem(entity.getPersistentDataContainer().get(entityItemKey, PersistentDataType.STRING));
        if(cItem == null)
            return null;
        return (CustomEntity2) cItem.behaviours.getBehaviour(customBehaviourId);
    }

    public static ItemStack getFurnitureItem(Entity furniture){
        // Each supported entity keeps its item in a different slot: the helmet for armor stands,
        // the framed item for item frames and the displayed stack for item displays; null and any
        // other entity type throw.
        return switch (furniture){
            case null -> throw new RuntimeException("Failed to get ItemStack. Null entity.");
            case ArmorStand as -> as.getHelmet();
            case ItemFrame item -> item.getItem();
            case ItemDisplay display -> display.getItemStack();
            default -> throw new RuntimeException("Failed to get ItemStack. Entity '" + furniture.getType() + "' can't be a furniture!");
        };
    }

    /**
     * @param p The player used as source for the ray trace
     * @return The targeted furniture or null if the player is not targeting a furniture.
     */
    @Nullable
    public static Entity getTargetedFurniture(Player p){
        // The first trace looks for an entity within 5 blocks of the player.
        RayTracer entityTracer = RayTracer.create(p, 5.0, 0.02);

        if(!entityTracer.trace(TraceTarget.ENTITY))
            return null;

        if(!entityTracer.hasHitEntity())
            return null;

        Entity targetEntity = entityTracer.getHitEntity();

        if(!CustomEntity2.isPlaceable(targetEntity))
            return null;

        // A second trace along the same line checks whether a block sits between the player and
        // the entity.
        RayTracer blockTracer = new RayTracer(p, 5.0);

        if(blockTracer.trace(TraceTarget.BLOCK)){
            if(blockTracer.hasHitBlock()){
                Block target = blockTracer.getHitBlock();

                // For a non-barrier block that is nearer than the entity hit, the entity is kept
                // only when the block's box fully contains the entity's box; otherwise the block
                // hides it.
                if(target.getType() != Material.BARRIER){
                        Location eyeLoc = p.getEyeLocation();
                    boolean isBlockCloser = blockTracer.getHitLocation().distance(eyeLoc) < entityTracer.getHitLocation().distance(eyeLoc);

                    if(isBlockCloser)
                        if(!target.getBoundingBox().contains(targetEntity.getBoundingBox()))
                            return null;
                }

                // The refresh two ticks later is scheduled whenever a block was hit, including
                // when the barrier check below then returns null.
                Scheduler.runLater(()-> FurnitureEntity.refreshFurniture(targetEntity), 2L, targetEntity.getType() != EntityType.ARMOR_STAND);

                // A barrier hit counts only when that barrier, shrunk by 0.5 on each side, lies
                // inside the entity's box, so barriers outside the entity's own box reject the
                // result.
                if(target.getType() == Material.BARRIER)
                    if(!targetEntity.getBoundingBox().contains(target.getBoundingBox().expand(-0.5))) // the barrier must lie inside the furniture's box
                        return null;
            }
        }

        // Also reached when the block trace hits nothing, so the entity hit stands.
        return targetEntity;
    }

    public void updateHitbox(Entity furniture){
        EntityHelper.setEntityVector(furniture, width, height, depth);
    }

    public void fillBarriers(Entity furniture){
        fillBarriers(furniture, (Player)null);
    }

    public void fillBarriers(Entity furniture, @Nullable Player sendTo){
        // The box is shrunk by 0.5 on every side before its outline positions are computed.
        BoundingBox box = furniture.getBoundingBox().expand(-0.5);
        List<Location> edges = FurnitureEntity.getBoxOutline(furniture.getWorld(), box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY(), box.getMinZ(), box.getMaxZ());
        // More than 15 positions are spread over ticks. With 17, the timer handles indexes 0-4,
        // 5-9 and 10-14 on the first three ticks, then 15 and 16 on the fourth, where index 17
        // throws and cancels the task.
        if(edges.size() > 15){
            // Large areas are processed 5 blocks per tick.
            AtomicInteger n = new AtomicInteger();
            Scheduler.runTimer(t -> {
                try{
                    int end = n.get();
                    // n advances only after the batch finishes, so each tick covers indexes n
                    // through n+4.
                    for (; end < n.get() + 5; end++){
                        Location edge = edges.get(end);

                        Block b = edge.getBlock();
                        // Only replaceable, available blocks become barriers, and the permission
                        // check runs only when a player is given; setType with false skips physics
                        // updates.
                        if(InstrumentMapper.isReplaceable(b) && InstrumentMapper.isAvailable(b) && (sendTo == null || BlockPermissions.canBuild(b, sendTo)))
                            b.setType(Material.BARRIER, false);
                    }
                    n.set(end);
                }catch (IndexOutOfBoundsException ignored){
                    // Done, we iterated the whole list.
                    t.cancel();
                }
            }, 0L, 1L);
        } else {
            for (Location edge : edges) {
                Block b = edge.getBlock();
                if (InstrumentMapper.isReplaceable(b) && InstrumentMapper.isAvailable(b) && (sendTo == null || BlockPermissions.canBuild(b, sendTo)))
                    b.setType(Material.BARRIER, false);
            }
        }
    }

    public void clearBarriers(Entity furniture){
        clearBarriers(furniture, null);
    }

    public void clearBarriers(Entity furniture, @Nullable Player sendTo){
        BoundingBox box = furniture.getBoundingBox().expand(-0.5);
        List<Location> edges = FurnitureEntity.getBoxOutline(furniture.getWorld(), box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY(), box.getMinZ(), box.getMaxZ());
        // Uses the same batching as fillBarriers: up to 15 positions are cleared at once, and
        // larger outlines are cleared five per tick.
        if(edges.size() > 15){
            // Large areas are processed 5 blocks per tick.
            AtomicInteger n = new AtomicInteger();
            Scheduler.runTimer(t -> {
                try{
                    int end = n.get();
                    for (; end < n.get() + 5; end++){
                        Location edge = edges.get(end);
                        Block b = edge.getBlock();
                        // Only barrier blocks are turned to air, so any other block now on the
                        // outline is left alone.
                        if(b.getType() == Material.BARRIER && (sendTo == null || BlockPermissions.canBuild(b, sendTo))){
                            b.setType(Material.AIR, false);
                        }
                    }
                    n.set(end);
                }catch (IndexOutOfBoundsException ignored){
                    // Done, we iterated the whole list.
                    t.cancel();
                }
            }, 0L, 1L);
        } else {
            for (Location edge : edges) {
                Block b = edge.getBlock();
                if (b.getType() == Material.BARRIER && (sendTo == null || BlockPermissions.canBuild(b, sendTo)))
                    b.setType(Material.AIR, false);
            }
        }
    }
}
