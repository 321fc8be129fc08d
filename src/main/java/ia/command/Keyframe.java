/*
 * Holds one bone pose for one frame and builds its rotation once at construction.
 */
package ia.command;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.bukkit.Location;

public class Keyframe {

    public AnimationClip animation;
    public final ImmutableVecF position, rotation, scale;
    public final Rotation rotationMatrix;
    public final Integer scaleHash;

    public Keyframe(AnimationClip animation, ImmutableVecF position, ImmutableVecF rotation, ImmutableVecF scale, String scaleApply) {
        this.animation = animation;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        // Hashes the raw scale string, the same x-y-z form that loadModel uses for scale item id
        // keys.
        this.scaleHash = scaleApply.hashCode();
        // Each angle is normalized to the range -180 to 180, so 270 becomes -90. It is then
        // converted to radians and passed in x, y, z order to a YXZ Rotation.
        double x = Location.normalizeYaw(rotation.x);
        double y = Location.normalizeYaw(rotation.y);
        double z = Location.normalizeYaw(rotation.z);
        this.rotationMatrix = new Rotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(x), Math.toRadians(y), Math.toRadians(z));
    }
}
