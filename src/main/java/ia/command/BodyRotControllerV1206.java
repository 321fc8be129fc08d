/*
 * Look control for 1.20.6 mobs that turns toward a target point, registered for BodyRotController
 * through NmsImplementation. The three-argument constructor stores the offset, angle limit and
 * speed with no mob, and attach passes this controller and the mob's handle to FieldCopier.inject.
 * Each targeting method ends in a(double, double, double, float, float), which stores the target
 * and limits in inherited fields. Each a() call then moves the mob's rotation toward that stored
 * target using computeYawDelta, computeYawAngle and rotateTowards.
 */
package ia.command;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.ControllerLook;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@NmsImplementation(type = BodyRotController.class, version = Version.v1_20_6)
public class BodyRotControllerV1206 extends ControllerLook implements BodyRotController {

	private double yOffset;
	private float maxAngle;
	private float headSpeed;
	/**
	 * Fields are found by type rather than by name: one on the mob whose type is ControllerLook,
	 * and one on ControllerLook whose type is the mob class.
	 */
	Field mobField = ReflectionUtil.findFieldByType(EntityInsentient.class, ControllerLook.class);
	Field lookField = ReflectionUtil.findFieldByType(ControllerLook.class, EntityInsentient.class);
	
	/**
	 * Builds a controller with no mob; one is attached later through attach.
	 */
	public BodyRotControllerV1206(double minusHeight, float maxAngle, float speedModifier) {
		super(null);
		this.yOffset = minusHeight;
		this.maxAngle = maxAngle;
		this.headSpeed = speedModifier;
	}
	
	public BodyRotControllerV1206(EntityInsentient mob) {
		super(mob);
	}

	/**
	 * Returns false and changes nothing for any entity that is not a CraftMob.
	 */
	@Override
	public boolean attach(LivingEntity living) {
		if (!(living instanceof CraftMob))
			return false;
		EntityInsentient eInsentient = ((CraftMob) living).getHandle();
		FieldCopier.inject(living, lookField, mobField, this, eInsentient);
		return true;
	}

	@Override
	public boolean detach(LivingEntity living) {
		return false;
	}
	
	public void a(Vec3D pos) {
		this.c(pos.c, pos.d, pos.e);
	}
	
	public void a(Entity entity) {
		this.c(entity.du(), getLookY(entity), entity.dA());
	}
	
	public void a(Entity entity, float cyaw, float cpitch) {
		this.a(entity.du(), getLookY(entity), entity.dA(), cyaw, cpitch);
	}
	
	public void c(double x, double y, double z) {
		this.a(x, y, z, this.a.ae(), this.a.aa());
	}
	
	/**
	 * Writes the target into e, f and g, and fixes b at 15, c at maxAngle and d at 3. Every other
	 * targeting method ends up here.
	 */
	public void a(double x, double y, double z, float yawSpeed, float pitchSpeed) {
		e = x;
		f = y;
		g = z;
		b = 15.0f;
		c = maxAngle;
		this.d = 3;
	}
	
	/**
	 * Each rotation step is limited by c or b, so a target far off is reached over several calls.
	 */
	public void a() {
		float yDelta = this.computeYawDelta();
		float rotY = this.a.dH();
		float rotCY = this.rotateTowards(rotY, yDelta, c);
		// The stepped value is only applied when it lies within ±c. With maxAngle 40, a result of
		// 45 is skipped and the mob keeps its previous value for this call.
		if (rotCY >= -c && rotCY <= c) {
			this.a.s(rotCY);
		}
		// A null result means the target is straight above or below, and ba is then left as it is.
		Float yaw = this.computeYawAngle();
		if (yaw != null) {
			this.a.ba = this.rotateTowards(this.a.ba, yaw, b);
		}
	}
	
    protected void clampBodyRotation() {
        if (!a.K().l())
        	a.ba = MathHelper.c(a.ba, a.aY, b);
    }
	
	/**
	 * Returns f plus a step built from f and f1 with MathHelper.c and then passed to MathHelper.a
	 * with bounds -f2 and f2.
	 */
	protected float rotateTowards(float f, float f1, float f2) {
		float f3 = MathHelper.c(f, f1);
        float f4 = MathHelper.a(f3, -f2, f2);

        return f + f4;
    }
	
	protected float computeYawDelta() {
        double d0 = this.e - this.a.du();
        double d1 = this.f - this.getLookY(this.a);
        double d2 = this.g - this.a.dA();
        double d3 = Math.sqrt(d0 * d0 + d2 * d2);

        // If both the vertical and the horizontal distance are within about 1e-5, the result is 0,
        // so MathHelper.d is never given two near-zero values.
        return Math.abs(d1) > 9.999999747378752E-6D || Math.abs(d3) > 9.999999747378752E-6D ? (float) (-(MathHelper.d(d1, d3) * 57.2957763671875D)) : 0.0F;
    }

    protected Float computeYawAngle() {
    	double d0 = this.e - this.a.du();
        double d2 = this.g - this.a.dA();

        // Returns null when both horizontal offsets are within about 1e-5.
        if (!(Math.abs(d2) > 9.999999747378752E-6D) && !(Math.abs(d0) > 9.999999747378752E-6D)) {
            return null;
        } else {
            // The scaled MathHelper.d result is shifted by -90 before it is returned.
            float f1 = (float) (MathHelper.d(d2, d0) * 57.2957763671875D) - 90.0F;

            return f1;
        }
    }
    
    // -999 means the entity's eye height is used instead of an offset from the bounding box.
    private double getLookY(Entity entity) {
    	if (yOffset == -999)
    		return entity.dy();
    	else {
    		AxisAlignedBB aabb = entity.cK();
            // With aabb.d at 64 and yOffset 1.5, the look height is 65.5.
            return aabb.d + yOffset;
    	}
    }
}
