package ia.command;

import java.util.List;
import java.util.Map;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * One bone of a spawned custom entity: the client-side entity that shows the bone's model, and
 * the seat when the bone is a mount.
 */
public class ModelPart {

    public final CustomEntityInstance entity;
    public final ModelBone bone;
    public final EntityDisguise handle;
    /**
     * Riders are placed on the same client entity that shows the bone.
     */
    public final EntityDisguise mountPoint;
    public Vector3D worldPosition = Vector3D.ZERO;
    @Nullable private ModelPart headPart;
    @Nullable private SeatController passenger;

    public ModelPart(CustomEntityInstance entity, ModelBone bone) {
        this.entity = entity;
        this.bone = bone;
        EquipmentSlot slot = bone.type == BoneType.RIGHT_HAND ? EquipmentSlot.HAND : EquipmentSlot.HEAD;
        this.handle = EntityDisguise.create(entity.getLocation(), slot, bone.playerPart, true);
        this.mountPoint = handle;
        if (bone.type == BoneType.MOUNT) {
            // The first seat of the entity is the one that steers.
            this.passenger = new SeatController(this, entity.seats.isEmpty());
            entity.seats.add(passenger);
        }
    }

    /**
     * Bones that follow a head bone turn with the head yaw, the others with the body yaw.
     */
    public void linkParts(Map<String, ModelPart> parts) {
        if (bone.baseHeadBone != null && bone.baseHeadBone != bone) {
            this.headPart = parts.get(bone.baseHeadBone.getId());
        }
    }

    /**
     * Places the bone at its keyframe offset from the first keyframe, turned with the entity, and
     * sends what changed to the viewers.
     */
    public void applyKeyframe(Location loc, Keyframe first, Keyframe current) {
        ImmutableVecF pos = bone.getLocalPos();
        Vector3D local = new Vector3D(
                pos.x + (current.position.x - first.position.x) / 16,
                pos.y + (current.position.y - first.position.y) / 16,
                pos.z + (current.position.z - first.position.z) / 16);
        float yaw = (headPart != null || bone.type == BoneType.HEAD) ? entity.getHeadYaw() : entity.getBodyYaw();
        Rotation turn = new Rotation(Vector3D.PLUS_J, -yaw, RotationConvention.VECTOR_OPERATOR);
        Vector3D rotated = turn.applyTo(local);
        this.worldPosition = new Vector3D(loc.getX() + rotated.getX(), loc.getY() + rotated.getY(), loc.getZ() + rotated.getZ());
        handle.setPosition(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ());
        handle.setYaw((float) Math.toDegrees(yaw));
        ImmutableVecF rot = bone.getLocalRot();
        handle.setRotation(rot.x + current.rotation.x, rot.y + current.rotation.y, rot.z + current.rotation.z);
        refresh(entity.getViewers());
    }

    public void resetPose() {
        ImmutableVecF rot = bone.getLocalRot();
        handle.setRotation(rot.x, rot.y, rot.z);
    }

    public Location getSeatLocation() {
        Location l = entity.getLocation();
        return new Location(l.getWorld(), worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), l.getYaw(), 0);
    }

    public void setEquipment(ItemStack item, EquipmentSlot slot) {
        handle.sendEquipment(null, entity.getViewers(), item);
    }

    public void setSkin(@Nullable String skin) {
        handle.setPlayerSkin(skin);
    }

    /**
     * Spawns the bone for the viewer and sends its model. Bones without a model still get their
     * entity, which riders of a mount bone sit on.
     */
    public void refreshFor(PlayerTracker viewer) {
        handle.addViewer(viewer);
        if (bone.hasModel) handle.spawnFor(viewer, bone.getModelNumber());
    }

    public void respawnFor(PlayerTracker viewer) {
        handle.removeViewer(viewer);
        refreshFor(viewer);
    }

    public void setVisibleTo(PlayerTracker viewer, boolean visible) {
        if (visible) {
            refreshFor(viewer);
        } else {
            handle.removeViewer(viewer);
        }
    }

    public void showTo(List<PlayerTracker> viewers) {
        handle.sendPlayerInfo(viewers);
        if (bone.hasModel) handle.sendDestroy(viewers, bone.getModelNumber());
    }

    /**
     * Sends the pose and the position changed since the last refresh.
     */
    public void refresh(List<PlayerTracker> viewers) {
        handle.sendTeamUpdate(viewers);
        handle.sendAnimation(false, entity.getEntity2(), viewers);
    }

    @Nullable
    public SeatController getPassenger() {
        return passenger;
    }
}
